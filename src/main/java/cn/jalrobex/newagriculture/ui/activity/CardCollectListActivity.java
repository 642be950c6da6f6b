/*
 * Shows a list of question cards in a ViewPager with one page, a CardListFragment created with
 * card type 5. initView builds the pages from the titles list and sets a page listener whose
 * callbacks are all empty. It also makes the window resize for the soft keyboard and keeps the
 * keyboard hidden when the screen opens.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.ui.fragment.CardListFragment;

import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.base.BaseFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注的问题卡列表
 */

public class CardCollectListActivity extends BaseActivity {

    private BaseFragmentAdapter fragmentAdapter;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        setToolBarInfo(true, "关注的问题", null, null);
        List<String> titles = new ArrayList<>();
        titles.add("好友");
        final List<Fragment> fragments = new ArrayList<>();
        // One fragment is created per title, so the single title gives one page. Each added title
        // would add another page with the same card type 5.
        for (int i = 0; i < titles.size(); i++) {
            fragments.add(createListFragments(5));
        }
        fragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(fragmentAdapter);
        setPageChangeListener();

        // SOFT_INPUT_ADJUST_RESIZE shrinks the layout when the keyboard appears, and
        // SOFT_INPUT_STATE_HIDDEN keeps the keyboard closed when the screen first opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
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


    private CardListFragment createListFragments(int cardType) {
        CardListFragment fragment = new CardListFragment();
        Bundle bundle = new Bundle();
        // The card type reaches the fragment through its arguments under the key "CARD_TYPE".
        bundle.putInt("CARD_TYPE", cardType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_collect_card_list;
    }
}
