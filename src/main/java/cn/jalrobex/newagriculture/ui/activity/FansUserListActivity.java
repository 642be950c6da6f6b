/*
 * Builds the "My fans" screen: a ViewPager that holds a single UserListFragment whose arguments
 * ask for the fans list. initView creates that page through BaseFragmentAdapter. It then wires two
 * text tabs that swap their checked and unchecked backgrounds and move the pager. A floating
 * button posts NEWS_LIST_TO_TOP, with an empty payload, on the inherited mRxManager. The screen
 * uses the same layout and the same flow as FollowUserListActivity; only the title, the tab
 * caption and the user type differ.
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
import cn.jalrobex.newagriculture.ui.fragment.UserListFragment;

import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.base.BaseFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class FansUserListActivity extends BaseActivity {

    @BindView(R.id.txt_image)
    TextView txtImage;
    @BindView(R.id.txt_video)
    TextView txtVideo;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.fab)
    FloatingActionButton fab;

    private BaseFragmentAdapter fragmentAdapter;

    @Override
    public int getLayoutId() {
        // The layout is shared with FollowUserListActivity, so every bound id (txt_image,
        // txt_video, view_pager, fab) must stay in activity_follow_list.
        return R.layout.activity_follow_list;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        setToolBarInfo(true, "我的粉丝", null, null);

        // Titles and fragments are passed together to BaseFragmentAdapter and are kept the same
        // length here: one title for one fragment, which gives one page.
        List<String> mTitles = new ArrayList<>();
        mTitles.add("专家");
        List<Fragment> fragments = new ArrayList<>();

        // Adds the only page, at index 0.
        fragments.add(createListFragments(false));

        fragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragments, mTitles);
        viewPager.setAdapter(fragmentAdapter);
        // The tab backgrounds change only from these clicks, never from swipes, because the page
        // listener registered below does nothing.
        txtImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtImage.setBackgroundResource(R.drawable.bg_checked_bar_left);
                txtVideo.setBackgroundResource(R.drawable.bg_unchecked_bar_right);
                viewPager.setCurrentItem(0);
            }
        });
        txtVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtImage.setBackgroundResource(R.drawable.bg_unchecked_bar_left);
                txtVideo.setBackgroundResource(R.drawable.bg_checked_bar_right);
                viewPager.setCurrentItem(1);
            }
        });

        // Every callback of the listener added here is empty, so page changes currently trigger no
        // work.
        setPageChangeListener();

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whatever has subscribed to NEWS_LIST_TO_TOP on mRxManager receives this empty
                // string; the activity itself does nothing else on the click.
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
     * The "userAction" argument set to USER_TYPE_FANS is the only thing that sets this list apart
     * from the follow screen's list; the fragment reads its kind from that key.
     */
    private UserListFragment createListFragments(boolean b) {
        UserListFragment fragment = new UserListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("userAction", AppConstant.USER_TYPE_FANS);
        fragment.setArguments(bundle);
        return fragment;
    }
}
