/*
 * Lists the cached crop categories under a search bar and opens either a category's crops or a
 * keyword search. initPresenter fills datas from AppCache, and initView hands that list to the
 * adapter, with pull-to-refresh and load-more switched off. Tapping a category sends its cropTypes
 * to CropListActivity, and the search icon passes the typed keywords to SearchActivity.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.bean.CropTypeBean;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.service.LoaderService;
import cn.jalrobex.newagriculture.ui.adapter.CropTypeListAdapter;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.universaladapter.recyclerview.OnItemClickListener;
import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.commonutils.StringUtils;
import com.jalrobex.common.commonwidget.LoadingTip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CropTypeListActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.irc)
    IRecyclerView irc;
    @BindView(R.id.loadedTip)
    LoadingTip loadedTip;

    /**
     * Filled from the AppCache crop list in initPresenter and handed to the adapter in initView.
     */
    private List<CropTypeBean> datas = new ArrayList<>();
    private CropTypeListAdapter cropTypeListAdapter;
    private EditText mEditSearch;
    private int mStartPage = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_crop_type_list;
    }


    @Override
    public void initPresenter() {
        datas = AppCache.getInstance().getCropTypeList();
        // With an empty cache, LoaderService is started to fetch the crops and this screen closes,
        // so the user has to reopen it. BaseActivity skips initView() once the activity is
        // finishing.
        if (datas == null || datas.size() == 0) {
            startService(new Intent(this, LoaderService.class));
            showLongToast("正在获取作物中,请稍后再试!");
            finish();
        }
    }

    /**
     * Created at most once; the null check keeps a repeated initView from adding a second header.
     */
    View searchBar;

    @Override
    public void initView() {
        setToolBarInfo(true, "作物类型", null, null);

        if (searchBar == null) {
            searchBar = View.inflate(this, R.layout.bar_search, null);
            mEditSearch = (EditText) searchBar.findViewById(R.id.edit_text);
            mEditSearch.setHint("搜索关键字/作物/病虫害");
            searchBar.findViewById(R.id.image_search).setOnClickListener(this);
            irc.addHeaderView(searchBar);
        }

        irc.setLayoutManager(new LinearLayoutManager(this));
        cropTypeListAdapter = new CropTypeListAdapter(this, datas);
        irc.setAdapter(cropTypeListAdapter);

        // The list comes entirely from the cache, so pull-to-refresh and load-more are turned off.
        irc.setRefreshEnabled(false);
        irc.setLoadMoreEnabled(false);

        requestCropList();
        cropTypeListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                // Only the tapped category's cropTypes travel to CropListActivity.
                Intent intent = new Intent(CropTypeListActivity.this, CropListActivity.class);
                intent.putExtra("CROP_LIST", cropTypeListAdapter.get(position).cropTypes);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the search icon is registered with this listener in this class.
        switch (v.getId()) {
            case R.id.image_search://搜索

                String searchWords = mEditSearch.getText().toString();
                // Blank input stops here with a toast; otherwise the keyboard is hidden before
                // SearchActivity opens with the words as KEY_WORDS.
                if (StringUtils.isEmpty(searchWords)) {
                    showLongToast("请输入关键字");
                    return;
                }
                hideSoftKeyboard(mEditSearch, this);
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("KEY_WORDS", searchWords);
                startActivity(intent);
                break;
        }

    }


    private void searchCardByKeyWords(String keyWords) {
        List<CropTypeBean> cropTypeList = AppCache.getInstance().getCropTypeList();
        List<CropTypeBean> results = new ArrayList<>();
        for (CropTypeBean item : cropTypeList) {
            if (item.cropTypes != null) {
                for (CropTypeBean subItem : item.cropTypes) {
                    if (subItem.getCropName().contains(keyWords))
                        results.add(subItem);
                }
            }
        }
        if (results.size() == 0) {
            showLongToast("没有搜索到该作物");
            return;
        }
        Intent intent = new Intent(this, CropListActivity.class);
        intent.putExtra("CROP_LIST", (Serializable) results);
        startActivity(intent);
    }

    private void requestCropList() {
    }
}
