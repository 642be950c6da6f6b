/*
 * Shows a searchable list of well-known experts: one ExpertListFragment page inside a ViewPager,
 * with a search bar above it. initView builds the page with a "hasCondition" argument set to true
 * and attaches it through BaseFragmentAdapter. Tapping the search icon passes the search box's
 * text to the current page's updateTitle.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.ui.fragment.ExpertListFragment;

import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.base.BaseFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExpertListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Pages in pager order; onClick casts the current one to ExpertListFragment, so every entry
	 * must be of that type.
	 */
	List<Fragment> fragments = new ArrayList<Fragment>();
	@BindView(R.id.view_pager)
	ViewPager viewPager;
	private BaseFragmentAdapter fragmentAdapter;
	View searchBar;
	private EditText mEditSearch;

	@Override
	public void initPresenter() {
	}

	@Override
	public void initView() {
		setToolBarInfo(true, "知名专家", null, null);
		// The search box and search icon are found inside the search bar view, not in the
		// activity's root.
		searchBar=findViewById(R.id.search_bar);
		mEditSearch = (EditText)searchBar.findViewById(R.id.edit_text);
		mEditSearch.setHint("搜索知名专家");
		searchBar.findViewById(R.id.image_search).setOnClickListener(this);

		// The title list is empty and the pager holds a single page.
		List<String> titles = new ArrayList<String>();
		fragments.add(createListFragments(2));
		fragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragments,titles);
		viewPager.setAdapter(fragmentAdapter);
		setPageChangeListener();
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
	 * Returns a new fragment whose arguments bundle holds only hasCondition = true.
	 */
	private ExpertListFragment createListFragments(int fenlei) {
		ExpertListFragment fragment = new ExpertListFragment();
		Bundle args = new Bundle();
		args.putBoolean("hasCondition",true);
		fragment.setArguments(args);
		return fragment;
	}

	@Override public void onClick(View v) {
		// The typed text goes to whichever page is current, found by the pager's current index.
		if(v.getId()==R.id.image_search){
			((ExpertListFragment)fragments.get(viewPager.getCurrentItem())).updateTitle(mEditSearch.getEditableText().toString());
		}
	}

	@Override
	public int getLayoutId() {
		// Shares the activity_collect_card_list layout, which must contain view_pager, search_bar,
		// and the edit_text and image_search views inside the search bar.
		return R.layout.activity_collect_card_list;
	}

}
