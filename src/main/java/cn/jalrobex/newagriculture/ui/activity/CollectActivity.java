/*
 * Shows the user's favorites as four pages in a ViewPager: crops, diseases, pests and classroom
 * entries. Four text tabs and the pager are kept in step in both directions. Clicking a tab
 * selects its page, and selecting a page by swipe or click repaints the tab backgrounds so only
 * the current one is highlighted. The floating button posts the NEWS_LIST_TO_TOP event through
 * mRxManager with an empty payload.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.config.AppConstant;
import cn.jalrobex.newagriculture.ui.fragment.ClassRoomListFragment;
import cn.jalrobex.newagriculture.ui.fragment.CropListFragment;
import cn.jalrobex.newagriculture.ui.fragment.CropUserPestListFragment;

import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.base.BaseFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */

public class CollectActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private BaseFragmentAdapter fragmentAdapter;

    @BindView(R.id.fab)
    FloatingActionButton fab;

    @BindView(R.id.txt_1)
    TextView txtZuowu;
    @BindView(R.id.txt_2)
    TextView txtBinghai;
    @BindView(R.id.txt_3)
    TextView txtChonghai;
    @BindView(R.id.txt_4)
    TextView txtClassRoom;

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setToolBarInfo(true, "我的收藏", null, null);

        // Titles, fragments and tabs txt_1 to txt_4 share the indices 0 to 3, so all three lists
        // must keep the same order.
        List<String> titles = new ArrayList<>();
        titles.add("作物");
        titles.add("病害");
        titles.add("虫害");
        titles.add("生防课堂");


        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new CropListFragment());
        // The disease and pest pages reuse one fragment type, told apart only by PEST_TYPE, with
        // an empty crop id and name.
        fragments.add(createListFragments(AppConstant.PEST_TYPE_DISEASE, "", ""));
        fragments.add(createListFragments(AppConstant.PEST_TYPE_BUG, "", ""));
        // The classroom page gets an empty classroom type and the action "user".
        fragments.add(createListFragments(""));

        fragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(fragmentAdapter);
        setPageChangeListener();

        txtZuowu.setOnClickListener(this);
        txtBinghai.setOnClickListener(this);
        txtChonghai.setOnClickListener(this);
        txtClassRoom.setOnClickListener(this);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRxManager.post(AppConstant.NEWS_LIST_TO_TOP, "");
            }
        });
    }


    /**
     * Highlights the tab whose index matches the selected page, after first resetting all four
     * tabs to white. For example, swiping to page 2 leaves only the pest tab in the highlight
     * colour.
     */
    private void setPageChangeListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                txtZuowu.setBackgroundResource(R.color.white);
                txtBinghai.setBackgroundResource(R.color.white);
                txtChonghai.setBackgroundResource(R.color.white);
                txtClassRoom.setBackgroundResource(R.color.white);

                if (position == 0) {
                    txtZuowu.setBackgroundResource(R.color.role_yellow_gray);
                }
                if (position == 1) {
                    txtBinghai.setBackgroundResource(R.color.role_yellow_gray);
                }
                if (position == 2) {
                    txtChonghai.setBackgroundResource(R.color.role_yellow_gray);
                }
                if (position == 3) {
                    txtClassRoom.setBackgroundResource(R.color.role_yellow_gray);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * 创建病害,虫害列表
     */
    private CropUserPestListFragment createListFragments(int pestType, String id, String name) {
        // The crop id, crop name and pest type travel as fragment arguments under the keys
        // CROP_ID, CROP_NAME and PEST_TYPE.
        CropUserPestListFragment fragment = new CropUserPestListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CROP_ID", id);
        bundle.putString("CROP_NAME", name);
        bundle.putInt("PEST_TYPE", pestType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 创建生防列表
     */
    private ClassRoomListFragment createListFragments(String classRoomType) {
        ClassRoomListFragment fragment = new ClassRoomListFragment();

        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "user");
        bundle.putString("CLASSROOM_TYPE", classRoomType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {

        // All tabs are reset first, so exactly one tab is highlighted after a tab click. Any other
        // view id leaves all four white and keeps the current page.
        txtZuowu.setBackgroundResource(R.color.white);
        txtBinghai.setBackgroundResource(R.color.white);
        txtChonghai.setBackgroundResource(R.color.white);
        txtClassRoom.setBackgroundResource(R.color.white);

        if (v.getId() == R.id.txt_1) {
            txtZuowu.setBackgroundResource(R.color.role_yellow_gray);
            // setCurrentItem also fires onPageSelected when the page actually changes, which
            // repaints the same highlight a second time.
            viewPager.setCurrentItem(0);
        }
        if (v.getId() == R.id.txt_2) {
            txtBinghai.setBackgroundResource(R.color.role_yellow_gray);
            viewPager.setCurrentItem(1);
        }
        if (v.getId() == R.id.txt_3) {
            txtChonghai.setBackgroundResource(R.color.role_yellow_gray);
            viewPager.setCurrentItem(2);
        }
        if (v.getId() == R.id.txt_4) {
            txtClassRoom.setBackgroundResource(R.color.role_yellow_gray);
            viewPager.setCurrentItem(3);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_collect;
    }
}
