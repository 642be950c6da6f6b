/*
 * Shows research results as a category list beside a pager of list fragments, one fragment per
 * category. Categories come from the server dictionary "product_type". If the request fails or
 * returns no entries, they are read from "categorys.json" instead. A synthetic "全部" (all) entry
 * with an empty id is always placed first. Index i in categoryInfos, the list adapter,
 * mFragmentList and the pager all refer to the same category. A list tap therefore switches to the
 * matching page, and the search icon sends the typed keyword to whichever fragment is currently
 * shown.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.ProductTypeBean;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.ui.adapter.ProductListViewAdapter;
import cn.jalrobex.newagriculture.ui.fragment.ProductListFragment;
import cn.jalrobex.newagriculture.ui.weight.NoScrollViewPager;

import com.google.gson.reflect.TypeToken;
import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.base.BaseFragmentAdapter;
import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.commonutils.FilesUtils;
import com.jalrobex.common.commonutils.JsonUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ProductListActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.view_pager)
    NoScrollViewPager viewPager;

    /**
     * Left-hand category list; its selected position is kept equal to the pager's current item.
     */
    ProductListViewAdapter adapter;
    private BaseFragmentAdapter fragmentAdapter;

    View searchBar;
    private EditText mEditSearch;

    /**
     * Filled once per build in initProductView, in the same order as categoryInfos, so a pager
     * index can look up its fragment.
     */
    List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Null until the first load; once built, index 0 is the "全部" entry and the rest are real
     * categories.
     */
    List<ProductTypeBean> categoryInfos;

    @Override
    public void initPresenter() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_product_list;
    }

    @Override
    public void initView() {
        setToolBarInfo(true, "科研成果", null,null );

        //隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Lookup and listener wiring run only the first time, even if initView is called again.
        if (searchBar == null) {
            searchBar = findViewById(R.id.search_bar);
            mEditSearch = searchBar.findViewById(R.id.edit_text);
            mEditSearch.setHint("搜索关键词");
            // A search is triggered only by tapping the icon; typing into the field alone does
            // nothing.
            searchBar.findViewById(R.id.image_search).setOnClickListener(this);
        }
        // The request is asynchronous, so the list and pager are built later, inside its callback.
        loadCategoryInfos();
    }

    /**
     * The fragment receives its category through arguments under "PRODUCT_TYPE" and
     * "PRODUCT_TYPE_NAME"; the "全部" entry passes an empty id.
     */
    private ProductListFragment createListFragments(String id, String name) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PRODUCT_TYPE", id);
        bundle.putString("PRODUCT_TYPE_NAME", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void loadCategoryInfos() {
        Api.getHost().dataDictionary("product_type")
                .enqueue(new BaseCallBack<BaseRespose<List<ProductTypeBean>>>() {
                    @Override
                    public void onFailure(Call<BaseRespose<List<ProductTypeBean>>> call, Throwable t) {
                        // A network failure falls back to the category file rather than leaving
                        // the screen empty.
                        super.onFailure(call, t);
                        initProductInfo();
                    }

                    @Override
                    public void onBaseResponse(Call<BaseRespose<List<ProductTypeBean>>> call,
                                               BaseRespose<List<ProductTypeBean>> response) {
                        super.onBaseResponse(call, response);
                        if (response == null) {
                            initProductInfo();
                            return;
                        }

                        // On success the list is reset before refilling, so a repeated load does
                        // not stack duplicate entries, and "全部" goes in at index 0.
                        if (response.success()) {
                            if (categoryInfos == null) {
                                categoryInfos = new ArrayList<>();
                            } else {
                                categoryInfos.clear();
                            }
                            ProductTypeBean bean = new ProductTypeBean();
                            bean.id = "";
                            bean.value = "全部";
                            categoryInfos.add(bean);
                            // Only a non-empty server list builds the views directly; an empty one
                            // falls back to the file.
                            if (response.content != null && response.content.size() > 0) {
                                categoryInfos.addAll(response.content);
                                initProductView();
                            } else {
                                initProductInfo();
                            }
                        } else {
                            // A server-reported error shows the message only; no fallback runs and
                            // no views are built.
                            showLongToast(response.message);
                        }
                    }
                });
    }

    /**
     * Fallback source: parses "categorys.json" into categories after adding the "全部" entry, then
     * builds the views.
     */
    private void initProductInfo() {
        if (categoryInfos == null) {
            categoryInfos = new ArrayList<>();
        }
        String json = FilesUtils.getJson(this, "categorys.json");
        ProductTypeBean bean = new ProductTypeBean();
        bean.id = "";
        bean.value = "全部";
        categoryInfos.add(bean);
        ArrayList<ProductTypeBean> products = JsonUtils.fromJson(json, new TypeToken<List<ProductTypeBean>>(){}.getType());
        // If parsing yields nothing, the method returns without building views.
        if (products == null) {
            return;
        }
        categoryInfos.addAll(products);
        Logger.d("json=" + json + " size=" + categoryInfos.size() );
        initProductView();
    }

    private void initProductView() {
        List<String> titles = new ArrayList<>();

        // A size of 1 means only the synthetic "全部" entry exists, so there is nothing to browse
        // and the screen closes.
        if (categoryInfos == null || categoryInfos.size() == 1) {
            showLongToast("加载作物信息失败,请重试!");
            finish();
            return;
        }

        for (ProductTypeBean typeBean : categoryInfos) {
            titles.add(typeBean.value);
        }


        // Example: categories [全部, A, B] give three fragments; page 1 is created with A's id and
        // A's name.
        for (int i = 0; i < titles.size(); i++) {
            mFragmentList.add(createListFragments(categoryInfos.get(i).id, categoryInfos.get(i).value));
        }

        fragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(),mFragmentList,titles);
        viewPager.setAdapter(fragmentAdapter);
        // Swiping is turned off so the list is the only way to change page, which keeps the
        // highlight and the page in step.
        viewPager.setNoScroll(true);

        adapter = new ProductListViewAdapter(this);
        adapter.setItems(categoryInfos);
        // Highlights row 0, matching the pager's initial page.
        adapter.setSelectedPosition(0);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                // Forces every row to redraw so the highlight moves to the tapped row.
                adapter.notifyDataSetInvalidated();
                viewPager.setCurrentItem(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        String keyWords = mEditSearch.getText().toString();
        // The cast holds because every entry in mFragmentList comes from createListFragments.
        ProductListFragment fragment = (ProductListFragment) mFragmentList.get(viewPager.getCurrentItem());

        fragment.searchCardByKeyWords(keyWords);
    }
}
