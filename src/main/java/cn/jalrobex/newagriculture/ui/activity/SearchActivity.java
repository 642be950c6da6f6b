/*
 * Searches crop and pest entries by keyword and opens a detail screen for the tapped result.
 * initView sets up the search bar and a single-page list, sends taps to a screen chosen by each
 * result's type, and wires the search button. It then searches at once with the KEY_WORDS extra
 * from the launching intent. searchCropBugs posts the keywords, plus the user id when one is
 * cached, as JSON. It shows a loading dialog until the callback arrives and, on success, hands the
 * content to updateListView, which refills the list that the adapter and the click handler share.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.CropBugs;
import cn.jalrobex.newagriculture.bean.CropPestBean;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.ui.adapter.CropBugsListAdapter;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.universaladapter.recyclerview.OnItemClickListener;
import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.commonutils.JsonUtils;
import com.jalrobex.common.commonutils.StringUtils;
import com.jalrobex.common.commonwidget.LoadingTip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.irc)
    IRecyclerView irc;
    @BindView(R.id.layout_search)
    View searchBar;

    private EditText mEditSearch;
    private CropBugsListAdapter cropBugsListAdapter;
    @BindView(R.id.loadedTip)
    LoadingTip mLoadedTip;
    /**
     * The adapter was built on this list, and updateListView changes it in place, so a tapped
     * position indexes the same entry that is shown.
     */
    private List<CropBugs> datas = new ArrayList<>();

    @Override
    public void initView() {
        setToolBarInfo(true, "搜索", null, null);
        // The edit text sits inside the search bar layout, so it is found under searchBar rather
        // than bound by id.
        mEditSearch = searchBar.findViewById(R.id.edit_text);
        mEditSearch.setHint("请输入作物/病虫害");
        irc.setLayoutManager(new LinearLayoutManager(this));
        cropBugsListAdapter = new CropBugsListAdapter(this, datas);
        irc.setAdapter(cropBugsListAdapter);
        irc.setRefreshEnabled(false); //禁止下拉刷新
        // Each search returns all its results in one response, so paging is off.
        irc.setLoadMoreEnabled(false);//禁止加载更多
        cropBugsListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup viewGroup, View view, Object o, int position) {
                Intent intent = new Intent();
                CropBugs bugs = datas.get(position);
                // The type picks the target: "1" opens CropPestActivity with the id and title,
                // while "2" and "3" open CropBugsDetailActivity with a CropPestBean built from the
                // result and pest_type 1 or 2.
                if (bugs.getType().equals("1")) {
                    intent.setClass(SearchActivity.this, CropPestActivity.class);
                    intent.putExtra("CROP_ID", bugs.getId());
                    intent.putExtra("CROP_NAME", bugs.getTitle());
                } else if (bugs.getType().equals("2")) {
                    intent = new Intent(SearchActivity.this, CropBugsDetailActivity.class);
                    CropPestBean cropPestBean = new CropPestBean();
                    cropPestBean.setId(bugs.getId());
                    cropPestBean.setContent(bugs.getContent());
                    cropPestBean.setIsCollection(bugs.isIsCollection());
                    cropPestBean.setTitle(bugs.getTitle());
                    // Type "2" stores the image as the disease image, while type "3" stores it in
                    // bugImg.
                    cropPestBean.setDiseaseImg(bugs.getImage());
                    intent.putExtra("cropPestBean", cropPestBean);
                    intent.putExtra("pest_type", 1);
                    intent.putExtra("position", -1);
                } else if (bugs.getType().equals("3")) {
                    intent = new Intent(SearchActivity.this, CropBugsDetailActivity.class);
                    CropPestBean cropPestBean = new CropPestBean();
                    cropPestBean.setId(bugs.getId());
                    cropPestBean.setContent(bugs.getContent());
                    cropPestBean.setIsCollection(bugs.isIsCollection());
                    cropPestBean.setTitle(bugs.getTitle());
                    cropPestBean.bugImg = bugs.getImage();
                    intent.putExtra("cropPestBean", cropPestBean);
                    intent.putExtra("pest_type", 2);
                    intent.putExtra("position", -1);
                }

                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(ViewGroup viewGroup, View view, Object o, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });

        searchBar.findViewById(R.id.image_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a whitespace-only entry count as empty, so it shows a toast
                // instead of sending a request.
                String keyWords = mEditSearch.getText().toString().trim();
                if (StringUtils.isEmpty(keyWords)) {
                    showLongToast("请输入关键词");
                    return;
                }
                hideSoftKeyboard(mEditSearch, SearchActivity.this);
                searchCropBugs(keyWords);
            }
        });

        // The first search runs with whatever KEY_WORDS the intent carries, without the empty
        // check that the button applies.
        String keyWords = getIntent().getStringExtra("KEY_WORDS");
        mEditSearch.setText(keyWords);
        searchCropBugs(keyWords);
    }


    private void searchCropBugs(String keyWords) {
        Map requestMap = new HashMap();
        String userId = AppCache.getInstance().getUserId();
        // The user id goes into the request only when one is cached, so searches without a login
        // omit the field.
        if (StringUtils.isNotEmpty(userId)) {
            requestMap.put("userId", userId);
        }
        // The dialog is shown before the call, and each callback path below dismisses it before
        // doing anything else.
        showLoadingDialog();
        requestMap.put("keywords", keyWords);
        String param = JsonUtils.toJson(requestMap);
        Api.getHost().searchCropBugs(param)
                .enqueue(new BaseCallBack<BaseRespose<List<CropBugs>>>() {
                    @Override
                    public void onFailure(Call<BaseRespose<List<CropBugs>>> call, Throwable e) {
                        super.onFailure(call, e);
                        dismissLoadingDialog();
                        showLongToast("搜索异常,请重新尝试!");
                    }

                    @Override
                    public void onBaseResponse(Call<BaseRespose<List<CropBugs>>> call, BaseRespose<List<CropBugs>> respose) {
                        super.onBaseResponse(call, respose);
                        dismissLoadingDialog();
                        if (respose == null) {
                            showLongToast("搜索异常,请重新尝试!");
                            return;
                        }
                        // On failure the server's message is shown and the current list is left
                        // unchanged.
                        if (respose.success()) {
                            updateListView(respose.content);
                        } else {
                            showLongToast(respose.message);
                        }
                    }
                });
    }

    /**
     * Clears and redraws the list first, so old results disappear even when the new list is null.
     * A null list then shows a no-results toast, and an empty list just leaves the view empty
     * without one.
     */
    public void updateListView(List<CropBugs> cropBugsList) {
        // The views are nulled on unbind, so a late response is ignored.
        if (irc == null) return;
        datas.clear();
        cropBugsListAdapter.notifyDataSetChanged();
        if (cropBugsList == null) {
            showLongToast("暂未搜索到相关结果");
            return;
        }
        datas.addAll(cropBugsList);
        cropBugsListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initPresenter() {

    }
}
