/*
 * Builds a tabbed screen of three card lists, each a CardListFragment with its own card type and a
 * search bar. The title list and the fragment list are paired by index, so the title order must
 * follow the fragment order. The floating button posts the list-to-top event through mRxManager
 * rather than calling a list directly.
 */
package cn.jalrobex.newagriculture.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.config.AppConstant;

import com.jalrobex.common.base.BaseFragment;
import com.jalrobex.common.base.BaseFragmentAdapter;
import com.jalrobex.common.commonutils.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class CardMainFragment extends BaseFragment {
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    private BaseFragmentAdapter fragmentAdapter;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_cardmain;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        List<String> titleList = new ArrayList<>();
        titleList.add("最新");
        titleList.add("最热");
        titleList.add("关注");

        List<Fragment> fragments = new ArrayList<>();
        // Tabs in title order use card types 2, 3 and 1.
        fragments.add(createListFragments(2));
        fragments.add(createListFragments(3));
        fragments.add(createListFragments(1));

        // Child fragment manager because these lists live inside this fragment.
        fragmentAdapter = new BaseFragmentAdapter(getChildFragmentManager(), fragments, titleList);
        viewPager.setAdapter(fragmentAdapter);
        tabs.setupWithViewPager(viewPager);
        MyUtils.dynamicSetTabLayoutMode(tabs);

        setPageChangeListener();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 列表回到顶部
                mRxManager.post(AppConstant.NEWS_LIST_TO_TOP, "");
            }
        });
    }

    private void setPageChangeListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Only CARD_TYPE and ISSHOW_SEARCHBAR are set. USER_ID is left out, so CardListFragment's
     * empty-id fallback supplies the user.
     */
    private CardListFragment createListFragments(int cardType) {
        CardListFragment cardListFragment = new CardListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("CARD_TYPE", cardType);
        bundle.putBoolean("ISSHOW_SEARCHBAR", true);
        cardListFragment.setArguments(bundle);
        return cardListFragment;
    }
}
