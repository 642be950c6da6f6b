/*
 * Shows classroom lists in a two-page ViewPager, with image-text items on page 0 and video items
 * on page 1, plus a two-button switch and a sort menu. initView creates both list fragments, each
 * with ACTION "classroom" and its own CLASSROOM_TYPE. It wires the buttons and a page listener so
 * that tapping and swiping both keep isSelectImage and the button backgrounds matched to the shown
 * page. The four sort options are shared by both pages. Picking one marks it selected, shows its
 * title and asks the visible fragment to re-sort by the matching field in descending order.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.bean.PopupItem;
import cn.jalrobex.newagriculture.ui.adapter.PopupListAdapter;
import cn.jalrobex.newagriculture.ui.fragment.ClassRoomListFragment;
import cn.jalrobex.newagriculture.ui.weight.PopupWindows;

import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.base.BaseFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class BiocontrolClassActivity extends BaseActivity {

    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.txt_image)
    TextView txtImage;
    @BindView(R.id.txt_video)
    TextView txtVideo;
    @BindView(R.id.txt_sort)
    TextView txtSort;

    private BaseFragmentAdapter fragmentAdapter;
    boolean isSelectImage = true;
    /**
     * List position sets the display order, while each item's id picks the sort key. Positions 0
     * to 3 hold ids 1, 0, 2 and 3.
     */
    List<PopupItem> popupItems = new ArrayList<>();

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        setToolBarInfo(true, "生防课堂", null, null);
        List<String> titles = new ArrayList<>();
        titles.add("图文");
        titles.add("视频");
        // The list index equals the pager page: 0 is "img" and 1 is "video". The list is final so
        // the sort listener can reach it.
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(createListFragments("img"));
        fragments.add(createListFragments("video"));
        fragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(fragmentAdapter);
        setPageChangeListener();

        // The default option has id 1, which maps to sorting by "date" in the switch below.
        PopupItem popupItem = new PopupItem(1, "默认排序");
        popupItem.isSelected = true;
        popupItems.add(popupItem);
        popupItem = new PopupItem(0, "按浏览量");
        popupItems.add(popupItem);
        popupItem = new PopupItem(2, "按点赞数");
        popupItems.add(popupItem);
        popupItem = new PopupItem(3, "按收藏数");
        popupItems.add(popupItem);

        txtSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindows.showPopupWindow(BiocontrolClassActivity.this, v, popupItems, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The fragment is taken by the pager's current index, so only the visible
                        // page is re-sorted and the other page gets no call.
                        ClassRoomListFragment fragment = (ClassRoomListFragment) fragments.get(viewPager.getCurrentItem());
                        if (null == fragment) {
                            return;
                        }
                        // Every flag is cleared before the chosen one is set, so exactly one
                        // option is marked selected.
                        for (PopupItem item : popupItems) {
                            item.isSelected = false;
                        }
                        popupItems.get(position).isSelected = true;
                        txtSort.setText(popupItems.get(position).title);
                        ((PopupListAdapter) parent.getAdapter()).reloadList(popupItems);
                        // The switch uses id, not position. For example, tapping the second row
                        // (position 1) finds id 0 and sorts by "browse", while the first row finds
                        // id 1 and sorts by "date".
                        switch (popupItems.get(position).id) {
                            case 0:
                                fragment.sordClassRoom("browse", "desc");
                                break;
                            case 1:
                                fragment.sordClassRoom("date", "desc");
                                break;
                            case 2:
                                fragment.sordClassRoom("like", "desc");
                                break;
                            case 3:
                                fragment.sordClassRoom("collection", "desc");
                                break;
                        }
                    }
                });
            }
        });

        txtImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button sets the backgrounds itself. When setCurrentItem moves to a different
                // page, onPageSelected then applies the same values again.
                isSelectImage = true;
                txtImage.setBackgroundResource(R.drawable.bg_checked_bar_left);
                txtVideo.setBackgroundResource(R.drawable.bg_unchecked_bar_right);
                viewPager.setCurrentItem(0);
            }
        });

        txtVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelectImage = false;
                txtImage.setBackgroundResource(R.drawable.bg_unchecked_bar_left);
                txtVideo.setBackgroundResource(R.drawable.bg_checked_bar_right);
                viewPager.setCurrentItem(1);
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
                // Any position other than 0 is treated as the video page; with two fragments, that
                // position can only be 1.
                if (position == 0) {
                    isSelectImage = true;
                    txtImage.setBackgroundResource(R.drawable.bg_checked_bar_left);
                    txtVideo.setBackgroundResource(R.drawable.bg_unchecked_bar_right);
                } else {
                    isSelectImage = false;
                    txtImage.setBackgroundResource(R.drawable.bg_unchecked_bar_left);
                    txtVideo.setBackgroundResource(R.drawable.bg_checked_bar_right);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The list type reaches the fragment through its arguments, next to the fixed ACTION value
     * "classroom".
     */
    private ClassRoomListFragment createListFragments(String infoType) {
        ClassRoomListFragment fragment = new ClassRoomListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "classroom");
        bundle.putString("CLASSROOM_TYPE", infoType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bio_class;
    }
}
