/*
 * Shows a paged, four-column grid of crop pests for one crop, loaded from the server, with
 * pull-to-refresh and load-more. initPresenter reads the pest type, crop id and crop name from the
 * arguments and fills the shared request object. initView wires up the grid and asks for the first
 * page. Every load goes through requestCropPestLst, whose callback passes the list to
 * returnCardListData or the error to showErrorTip. The adapter's page-bean refresh flag decides
 * whether results replace or extend the list, and mStartPage holds the next page to fetch. Tapping
 * an item opens the detail screen, whose result writes the edited item back in place.
 */
package cn.jalrobex.newagriculture.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.CropPestBean;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.config.AppConstant;
import cn.jalrobex.newagriculture.request.BugCropLstRequest;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.response.CropBugsListResponse;
import cn.jalrobex.newagriculture.ui.activity.CropBugsDetailActivity;
import cn.jalrobex.newagriculture.ui.adapter.CropPestListAdapter;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.aspsine.irecyclerview.universaladapter.recyclerview.OnItemClickListener;
import com.aspsine.irecyclerview.widget.LoadMoreFooterView;
import com.jalrobex.common.base.BaseFragment;
import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.commonutils.JsonUtils;
import com.jalrobex.common.commonwidget.LoadingTip;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CropPestListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener{

    /**
     * Set by CropPestListFragment_ViewBinding and set back to null when it unbinds.
     */
    @BindView(R.id.irc)
    IRecyclerView irc;
    @BindView(R.id.loadedTip)
    LoadingTip loadedTip;
    private CropPestListAdapter cropPestListAdapter;
    /**
     * List object handed to the adapter in initView.
     */
    private List<CropPestBean> datas = new ArrayList<>();
    private String cropId;
    private String cropName;
    /**
     * Chooses the server action and is forwarded to the detail screen.
     */
    private int pestType;
    /**
     * Next page to request, starting at 1. It is reset on the first load and on refresh, and only
     * returnCardListData advances it, after a full page.
     */
    private int mStartPage = 1;

    @Override
    public void initPresenter() {
        // getArguments() must not be null here, so the fragment needs a bundle with these keys. A
        // missing int reads as 0 and a missing string as null.
        pestType = getArguments().getInt("PEST_TYPE");
        cropId = getArguments().getString("CROP_ID");
        cropName = getArguments().getString("CROP_NAME");
        // The request field is declared further down, but field initializers run at construction,
        // before this can be called. The user id, page size and crop id are set once; later
        // requests change only the page number.
        bugCropLstRequest.setUserId(AppCache.getInstance().getUserId());
        bugCropLstRequest.setPageSize(AppConstant.PAGE_SIZE);
        bugCropLstRequest.setCropTypeId(cropId);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_pest_list;
    }

    @Override
    protected void initView() {
        // Four columns per row.
        irc.setLayoutManager(new GridLayoutManager(getContext(), 4));
        cropPestListAdapter = new CropPestListAdapter(getContext(),datas);
        irc.setAdapter(cropPestListAdapter);
        irc.setOnRefreshListener(this);
        irc.setOnLoadMoreListener(this);
        irc.setLoadMoreEnabled(true);
        irc.setRefreshEnabled(true);

        // The first page is fetched only when the adapter starts out empty, and page 1 is forced
        // first.
        if (cropPestListAdapter.getSize()<=0){
            mStartPage = 1;
            requestCropPestLst();
        }

        cropPestListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object item, int position) {
                Intent intent = new Intent(getContext(),CropBugsDetailActivity.class);
                // The position indexes the adapter and is sent along so that onActivityResult can
                // replace the same item.
                CropPestBean cropPestBean = cropPestListAdapter.get(position);
                Logger.d("List是否收藏:"+cropPestBean.isIsCollection());
                intent.putExtra("cropPestBean",cropPestBean);
                intent.putExtra("pest_type",pestType);
                intent.putExtra("position",position);
                // The result must come back with RESULT_OK and the "cropPestBean" and "position"
                // extras for onActivityResult to apply it.
                startActivityForResult(intent,REQUEST_CODE_DETAIL);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object item, int position) {
                return false;
            }
        });

    }

    /**
     * Applies one page of results. Example: a full page of PAGE_SIZE items on page 1 hides the
     * footer and moves mStartPage to 2. A shorter page turns load-more off and shows the end
     * marker, both on refresh and on load-more.
     */
    public void returnCardListData(List<CropPestBean>  pestList){
        // irc is null after unbind, so a response that arrives once the view is gone is dropped.
        if (irc==null)return;
        Logger.d("returnCardListData:mStartPage="+mStartPage+" "+(pestList==null||pestList.size()==0)+" cardItemList="+pestList);
        // An empty or null result shows the empty tip only on a refresh or on page 1. An empty
        // later page leaves the items already shown.
        if ((pestList == null || pestList.size() ==0 )&& (cropPestListAdapter.getPageBean().isRefresh() || mStartPage==1)) {
            loadedTip.setLoadingTip(LoadingTip.LoadStatus.empty);
        }
        if (pestList != null) {
            if (pestList.size() >= AppConstant.PAGE_SIZE) {
                irc.setLoadMoreStatus(LoadMoreFooterView.Status.GONE);
                mStartPage++;
            } else {
                irc.setLoadMoreEnabled(false);
                irc.setLoadMoreStatus(LoadMoreFooterView.Status.THE_END);
            }
            // Refresh replaces every item and stops the spinner; load-more appends.
            if (cropPestListAdapter.getPageBean().isRefresh()){
                irc.setRefreshing(false);
                cropPestListAdapter.replaceAll(pestList);
            }else {
                cropPestListAdapter.addAll(pestList);
            }
        }
    }

        @Override
        public void onRefresh() {
            // A short page turns load-more off, so refresh turns it back on and restarts at page
            // 1.
            irc.setLoadMoreEnabled(true);
            irc.setRefreshing(true);
            // Replace mode, read by returnCardListData and showErrorTip.
            cropPestListAdapter.getPageBean().setRefresh(true);
            mStartPage=1;
            irc.setRefreshing(true);
            requestCropPestLst();
        }

    /**
     * One request object is reused for every call.
     */
    BugCropLstRequest bugCropLstRequest = new BugCropLstRequest();
    private void requestCropPestLst() {
        showLoadingDialog();
        // pest type 1 lists diseases, anything else lists bugs
        String action = pestType == AppConstant.PEST_TYPE_DISEASE ? "findDiseaseCrop" : "findBugCrop";
        // The page is read when the request is sent, so after a failure mStartPage is unchanged
        // and a retry asks for the same page.
        bugCropLstRequest.setPageNumber(mStartPage);
        String request = JsonUtils.toJson(bugCropLstRequest);
        Logger.d("request="+request);
        // Every outcome dismisses the dialog. A failed call, or a success flag that is not set,
        // shows a toast and the error tip and leaves the list unchanged.
        Api.getHost().findCropBugs(action,request).enqueue(new BaseCallBack<BaseRespose<CropBugsListResponse>>() {
            @Override
            public void onFailure(Call<BaseRespose<CropBugsListResponse>> call, Throwable t) {
                super.onFailure(call, t);
                dismissLoadingDialog();
                showLongToast(R.string.net_error);
                showErrorTip("网络异常,请稍后再试!");
            }

            @Override
            public void onBaseResponse(Call<BaseRespose<CropBugsListResponse>> call, BaseRespose<CropBugsListResponse> response) {
                super.onBaseResponse(call, response);
                dismissLoadingDialog();
                // By operator precedence this reads as a null response, or a success that has no
                // content. Both are handled like a network failure.
                if (response==null || response.success() && response.content==null){
                    showLongToast(R.string.net_error);
                    showErrorTip("网络异常,请稍后再试!");
                    return;
                }
                if (response.success()){
                    // The check above guarantees content is not null here.
                    returnCardListData(response.content.resultlist);
                }else {
                    showLongToast(response.message);
                    showErrorTip(response.message);
                }
            }
        });
    }

    @Override
    public void onLoadMore(View loadMoreView) {
        // Append mode. mStartPage already points past the last full page, so it is left as is.
        cropPestListAdapter.getPageBean().setRefresh(false);
        // The footer shows loading until returnCardListData or showErrorTip sets another status.
        irc.setLoadMoreStatus(LoadMoreFooterView.Status.LOADING);
        requestCropPestLst();
    }

    public void showLoading(String msg) {
        // The full-screen loading tip appears only while refreshing an empty list.
        if (cropPestListAdapter.getPageBean().isRefresh() && cropPestListAdapter.getSize() <= 0) {
            loadedTip.setLoadingTip(LoadingTip.LoadStatus.loading);
        }
    }

    public void stopLoading() {
        loadedTip.setLoadingTip(LoadingTip.LoadStatus.finish);
    }

    public void showErrorTip(String msg) {
        Logger.d("showErrorTip:"+msg);
        // On refresh the error tip replaces the grid only if nothing is shown yet, and the spinner
        // stops. On load-more only the footer shows the error.
        if (cropPestListAdapter.getPageBean().isRefresh()) {
            if (cropPestListAdapter.getSize() <= 0) {
                loadedTip.setLoadingTip(LoadingTip.LoadStatus.error);
                loadedTip.setTips(msg);
            }
            irc.setRefreshing(false);
        } else {
            irc.setLoadMoreStatus(LoadMoreFooterView.Status.ERROR);
        }
    }

    /**
     * Results with any other request code are ignored in onActivityResult.
     */
    public static final int REQUEST_CODE_DETAIL= 101;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_DETAIL && resultCode == Activity.RESULT_OK){
            CropPestBean cropPestBean = (CropPestBean) data.getSerializableExtra("cropPestBean");
            // A missing position extra gives 0.
            int position = data.getIntExtra("position",0);
            if (cropPestBean!=null&&position>=0) {
                // The returned bean replaces the item at the returned position, and the whole grid
                // is then redrawn.
                cropPestListAdapter.replaceAt(position,cropPestBean);
                cropPestListAdapter.notifyDataSetChanged();
            }
        }
    }
}
