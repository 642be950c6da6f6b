/*
 * Lists the user's planted crops, fetched from the API in one request by userId, with long-press
 * deletion after a confirm dialog and an add action that reloads the list on success. Each
 * successful fetch stores the list in AppCache and posts EVENT_UPDATE_MYCROP, so subscribers such
 * as MyCardListActivity can rebuild their crop text. requestCropList feeds returnCropListData,
 * which sets the empty tip, footer state and adapter rows; onRefresh flags the adapter's page bean
 * so the next reply replaces rows instead of appending.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.jalrobex.newagriculture.MyCropInfo;
import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.UserBean;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.config.AppConstant;
import cn.jalrobex.newagriculture.event.MessageEvent;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.ui.adapter.MyCropListAdapter;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.aspsine.irecyclerview.universaladapter.recyclerview.OnItemClickListener;
import com.aspsine.irecyclerview.widget.LoadMoreFooterView;
import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.listener.OnDialogClickListener;
import com.orhanobut.logger.Logger;
import com.rey.material.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Uses BaseActivity without a presenter or model; the API calls are made here directly.
 */
public class MyCropListActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener,
        OnLoadMoreListener{

    @BindView(R.id.irc) IRecyclerView irc;
    /**
     * Empty-state tip, shown when the list comes back empty or the last crop is deleted.
     */
    @BindView(R.id.txt_tips) TextView loadedTip;
    private MyCropListAdapter myCropListAdapter;
    private List<MyCropInfo> datas = new ArrayList<>();
    /**
     * Page numbers start at 1 here. The request carries only userId, so mStartPage only feeds the
     * empty check in returnCropListData.
     */
    private int mStartPage = 1;
    /**
     * Taken from the cached user in initPresenter; if none is cached it stays null and the crop
     * request is still sent.
     */
    private String userId;
    public static final int REQUEST_ADD_CROP = 101;
    @Override public int getLayoutId() {
        return R.layout.activity_crop_list;
    }

    /**
     * On a missing user this only shows a toast; the activity stays open.
     */
    @Override public void initPresenter() {
        UserBean userBean = AppCache.getInstance().getCurUserInfo();
        if (userBean == null) {
            showLongToast("登录信息过期,请重新登录");
            return;
        }
        userId = userBean.getId();
    }

    @Override public void initView() {
        // The toolbar's add action opens AddCropActivity for a result; an OK result triggers
        // onRefresh.
        setToolBarInfo(true,"我的作物","增加", new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent intent = new Intent(MyCropListActivity.this,AddCropActivity.class);
                startActivityForResult(intent,REQUEST_ADD_CROP);
            }
        });
        irc.setLayoutManager(new LinearLayoutManager(mContext));
        datas.clear();
        myCropListAdapter = new MyCropListAdapter(mContext, datas);
        irc.setAdapter(myCropListAdapter);
        // Only a refresh listener is registered; onLoadMore is not attached to irc in this class.
        irc.setOnRefreshListener(this);
        myCropListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick(ViewGroup parent, View itemView, Object item, int position) {
            }
            @Override public boolean onItemLongClick(ViewGroup parent, View itemView, Object item, int position) {
                // Confirming deletes the crop by its id and row index; cancelling does nothing.
                // Returning false reports the long-press as unhandled.
                showSimpleDialog("确定要删除该种植作物吗?", "确定", "取消", new OnDialogClickListener() {
                    @Override public void onPositiveActionClicked(DialogFragment fragment) {
                        removeMyCrop(myCropListAdapter.get(position).id,position);
                    }
                    @Override public void onNegativeActionClicked(DialogFragment fragment) {
                    }

                    @Override public void onNeutralActionClicked(DialogFragment fragment) {

                    }
                });
                return false;
            }
        });
        // Loads the list once on start, with the page counter at 1.
        if (myCropListAdapter.getSize() <= 0) {
            mStartPage = 1;
            requestCropList();
        }
    }

    /**
     * Shows a loading dialog for the duration of the call; on success the row is removed locally
     * without refetching, and the tip is shown if no rows remain. A failed call or a non-success
     * response both toast the same failure message.
     */
    private void removeMyCrop(String id,final int position){
        showLoadingDialog();
        Logger.d("ID="+id+" position="+position);
        Api.getHost().deleteMyCrop(id).enqueue(new BaseCallBack<BaseRespose>() {
            @Override public void onFailure(Call<BaseRespose> call, Throwable t) {
                super.onFailure(call, t);
                dismissLoadingDialog();
                showLongToast("删除失败,请重试!");
            }

            @Override public void onBaseResponse(Call<BaseRespose> call,
                                                 BaseRespose respose) {
                super.onBaseResponse(call, respose);
                dismissLoadingDialog();
                if (respose != null && respose.success()){
                    showLongToast("删除成功");
                    myCropListAdapter.removeAt(position);
                    if (myCropListAdapter.getAll() != null && myCropListAdapter.getAll().size() != 0) {
                        loadedTip.setVisibility(View.GONE);
                    } else {
                        loadedTip.setText("您还没有添加种植作物");
                        loadedTip.setVisibility(View.VISIBLE);
                    }
                }else {
                    showLongToast("删除失败,请重试!");
                }
            }
        });

    }

    /**
     * Reloads the whole list after a crop is added.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD_CROP && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }

    private void requestCropList(){
        showLoading(mContext.getString(R.string.loading));
        Api.getHost().getCropList(userId).enqueue(new BaseCallBack<BaseRespose<List<MyCropInfo>>>() {
            @Override
            public void onFailure(Call<BaseRespose<List<MyCropInfo>>> call, Throwable t) {
                super.onFailure(call, t);
                showErrorTip(t.toString());
            }

            @Override
            public void onBaseResponse(Call<BaseRespose<List<MyCropInfo>>> call,
                                       BaseRespose<List<MyCropInfo>> response) {
                super.onBaseResponse(call, response);
                // The reply is cached and broadcast before the UI is updated, so other screens see
                // the new list even if this one later ignores it.
                ArrayList<MyCropInfo> myCropInfos = (ArrayList<MyCropInfo>) response.content;
                AppCache.getInstance().setMyCropList(myCropInfos);
                EventBus.getDefault().post(new MessageEvent(MessageEvent.EVENT_UPDATE_MYCROP, ""));
                returnCropListData(response.content);
                stopLoading();
            }
        });
    }

    public void returnCropListData(List<MyCropInfo> cropList) {

        Logger.d("returnCardListData:mStartPage=" + mStartPage+" "+(cropList==null || cropList.size() == 0)+" cardItemList="+cropList);
        // An empty reply on refresh or on page 1 ends the footer and shows the tip; any other
        // reply hides the tip.
        if ((cropList == null || cropList.size() == 0) && ((myCropListAdapter.getPageBean().isRefresh())
                || mStartPage == 1)) {
            irc.setLoadMoreEnabled(false);
            irc.setLoadMoreStatus(LoadMoreFooterView.Status.THE_END);
            loadedTip.setText("您还没有添加种植作物");
            loadedTip.setVisibility(View.VISIBLE);
        } else {
            loadedTip.setVisibility(View.GONE);
        }
        if (myCropListAdapter.getPageBean().isRefresh()) {
            irc.setRefreshing(false);
        }

        if(cropList != null && cropList.size() > 0){
            // A reply shorter than AppConstant.PAGE_SIZE is treated as the last page and turns
            // load-more off; a full one bumps mStartPage, which only affects the page-1 check
            // above.
            if (cropList.size() >= AppConstant.PAGE_SIZE) {
                mStartPage++;
                irc.setLoadMoreStatus(LoadMoreFooterView.Status.GONE);
            } else {
                irc.setLoadMoreEnabled(false);
                irc.setLoadMoreStatus(LoadMoreFooterView.Status.THE_END);
            }
            // Refresh replies replace all rows; other replies are appended.
            if (myCropListAdapter.getPageBean().isRefresh()) {
                irc.setRefreshing(false);
                myCropListAdapter.replaceAll(cropList);
            } else {
                myCropListAdapter.addAll(cropList);
            }
        }

    }

    /**
     * During a refresh this only stops the spinner; otherwise the footer shows its error state.
     */
    public void showErrorTip(String error) {
        Logger.d("showErrorTip:" + error);
        if (myCropListAdapter.getPageBean().isRefresh()) {
            myCropListAdapter.getSize();
            irc.setRefreshing(false);
        } else {
            irc.setLoadMoreStatus(LoadMoreFooterView.Status.ERROR);
        }
    }

    @Override public void onClick(View view) {

    }

    @Override
    public void onRefresh() {
        // Turns load-more back on, since an earlier short or empty reply may have disabled it, and
        // flags the refresh so the reply replaces the rows.
        irc.setLoadMoreEnabled(true);
        irc.setRefreshing(true);
        myCropListAdapter.getPageBean().setRefresh(true);
        mStartPage = 1;
        irc.setRefreshing(true);
        requestCropList();
    }

    @Override
    public void onLoadMore(View loadMoreView) {
        // Append mode; the request is the same full-list call used for a refresh.
        myCropListAdapter.getPageBean().setRefresh(false);
        irc.setLoadMoreStatus(LoadMoreFooterView.Status.LOADING);
        requestCropList();
    }

    public void showLoading(String message) {
        if (myCropListAdapter.getPageBean().isRefresh()) {
            myCropListAdapter.getSize();
        }
    }

    public void stopLoading() {

    }
}
