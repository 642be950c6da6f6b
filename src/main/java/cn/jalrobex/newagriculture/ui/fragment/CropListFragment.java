/*
 * Shows the current user's crops as a four-column, paged, pull-to-refresh grid. requestCropList
 * sends the page number, a page size and the user id as a JSON map to findUserCrop, and its
 * callback passes the result to updateListView or reports through showErrorTip. mStartPage and the
 * adapter's page-bean refresh flag are shared between these paths. Refresh resets to page 1 and
 * sets the flag so the reply replaces the grid, and load-more clears the flag so the reply is
 * appended. Tapping a crop opens CropPestActivity for a result, and an OK result carrying the
 * tapped index removes that crop.
 */
package cn.jalrobex.newagriculture.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.CropTypeBean;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.config.AppConstant;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.response.BaseListResponse;
import cn.jalrobex.newagriculture.ui.activity.CropPestActivity;
import cn.jalrobex.newagriculture.ui.adapter.CropListAdapter;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.aspsine.irecyclerview.universaladapter.recyclerview.OnItemClickListener;
import com.aspsine.irecyclerview.widget.LoadMoreFooterView;
import com.jalrobex.common.base.BaseFragment;
import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.commonutils.JsonUtils;
import com.jalrobex.common.commonutils.StringUtils;
import com.jalrobex.common.commonwidget.LoadingTip;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class CropListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.irc)
    IRecyclerView irc;
    @BindView(R.id.loadedTip)
    LoadingTip loadedTip;
    private CropListAdapter cropListAdapter;
    private List<CropTypeBean> datas = new ArrayList<>();
    private int mStartPage = 1;
    /**
     * One map is reused; each request overwrites the same three keys.
     */
    Map<String, String> map = new HashMap<>();
    private String userId;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_crop_type_list;
    }

    @Override
    public void initPresenter() {
        // A missing user id only raises a toast here; requestCropList still sends whatever userId
        // holds.
        userId = AppCache.getInstance().getUserId();
        if (StringUtils.isEmpty(userId)) {
            showLongToast("数据异常,请退出后重试!");
            return;
        }
    }

    @Override
    protected void initView() {
        irc.setLayoutManager(new LinearLayoutManager(getContext()));
        // Four columns per row.
        irc.setLayoutManager(new GridLayoutManager(getContext(),4));
        cropListAdapter = new CropListAdapter(getContext(), datas);
        irc.setOnRefreshListener(CropListFragment.this);
        irc.setOnLoadMoreListener(CropListFragment.this);
        irc.setAdapter(cropListAdapter);
        // The first page is requested only while the adapter is empty.
        if (cropListAdapter.getSize() <= 0) {
            mStartPage = 1;
            requestCropList();
        }
        cropListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup viewGroup, View view, Object item, int position) {
                Intent intent = new Intent(getContext(), CropPestActivity.class);
                // The tapped index goes out as USER_POSITION so that onActivityResult can remove
                // this crop.
                CropTypeBean cropTypeBean = cropListAdapter.get(position);
                intent.putExtra("CROP_ID", cropTypeBean.getId());
                intent.putExtra("CROP_NAME", cropTypeBean.getCropName());
                intent.putExtra("IS_COLLECTION", true);
                intent.putExtra("USER_POSITION", position);
                startActivityForResult(intent, REQUEST_CROP_DETAIL);
            }

            @Override
            public boolean onItemLongClick(ViewGroup viewGroup, View view, Object item, int position) {
                return false;
            }
        });
    }

    /**
     * Request code matched in onActivityResult to recognise the crop screen's reply.
     */
    public static final int REQUEST_CROP_DETAIL = 101;
    private void requestCropList() {
        showLoadingDialog();
        map.put("pageNumber", "" + mStartPage);
        // The page size sent is fixed at 20, while updateListView judges whether more pages follow
        // against AppConstant.PAGE_SIZE.
        map.put("pageSize", "20");
        map.put("userId", userId);
        Api.getHost().findUserCrop(JsonUtils.toJson(map)).enqueue(new BaseCallBack<BaseRespose<BaseListResponse<CropTypeBean>>>() {
            @Override
            public void onFailure(Call<BaseRespose<BaseListResponse<CropTypeBean>>> call, Throwable t) {
                super.onFailure(call, t);
                dismissLoadingDialog();
                showErrorTip("网络异常,请稍后再试!");
            }

            @Override
            public void onBaseResponse(Call<BaseRespose<BaseListResponse<CropTypeBean>>> call, BaseRespose<BaseListResponse<CropTypeBean>> response) {
                super.onBaseResponse(call, response);
                dismissLoadingDialog();
                // A null response or null content is reported as an error; any other reply's list
                // goes to updateListView.
                if (response == null || response.content == null) {
                    Logger.d("load crop info error!");
                    showErrorTip("网络异常,请稍后再试!");
                    return;
                }
                updateListView(response.content.resultlist);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("onActivityResult:onActivityResult=" + requestCode + " resultCode=" + resultCode);
        if (requestCode == REQUEST_CROP_DETAIL && resultCode == Activity.RESULT_OK) {
            // -1 marks a reply with no index, and then nothing is removed; otherwise, for example,
            // index 3 drops the fourth cell and the later cells shift up.
            int position = data.getIntExtra("USER_POSITION", -1);
            if (-1 == position)
                return;
            cropListAdapter.removeAt(position);
            cropListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An empty or null reply on the first page or during a refresh shows the empty tip and clears
     * the grid. A reply of at least AppConstant.PAGE_SIZE crops advances mStartPage; the refresh
     * path replaces the grid and the append path adds to it. If PAGE_SIZE were 20, a 20-crop
     * refresh reply moves mStartPage from 1 to 2 and keeps load-more on, while a 5-crop reply
     * leaves it at 1 and turns load-more off.
     */
    public void updateListView(List<CropTypeBean> cropList) {
        // irc is set to null when the bindings are released, so a late reply stops here.
        if (irc == null)
            return;
        Logger.d("returnCardListData:mStartPage=" + mStartPage + " " + (cropList == null || cropList.size() == 0));
        if ((cropList == null || cropList.size() == 0) && (cropListAdapter.getPageBean().isRefresh() || mStartPage == 1)) {
            loadedTip.setLoadingTip(LoadingTip.LoadStatus.empty);
            cropListAdapter.clear();
        }
        if (cropList != null) {
            if (cropList.size() >= AppConstant.PAGE_SIZE) {
                mStartPage += 1;
            }
            // Footer status is updated only on the append path; a short page switches load-more off
            // on either path.
            if (cropListAdapter.getPageBean().isRefresh()) {
                irc.setRefreshing(false);
                cropListAdapter.replaceAll(cropList);
                irc.setLoadMoreEnabled(cropList.size() >= AppConstant.PAGE_SIZE);
            } else {
                cropListAdapter.addAll(cropList);
                if (cropList.size() >= AppConstant.PAGE_SIZE) {
                    irc.setLoadMoreStatus(LoadMoreFooterView.Status.GONE);
                } else {
                    irc.setLoadMoreEnabled(false);
                    irc.setLoadMoreStatus(LoadMoreFooterView.Status.THE_END);
                }

            }
        }
    }

    /**
     * Scrolls smoothly back to the first cell.
     */
    public void scrolltoTop() {
        irc.smoothScrollToPosition(0);
    }

    /**
     * Re-enables load-more after a short page turned it off, and restarts at page 1 with the
     * refresh flag set.
     */
    @Override
    public void onRefresh() {
        cropListAdapter.getPageBean().setRefresh(true);
        irc.setLoadMoreEnabled(true);
        irc.setRefreshing(true);
        mStartPage = 1;
        irc.setRefreshing(true);
        requestCropList();
    }

    /**
     * Clears the refresh flag so the reply is appended at the current mStartPage and errors go to
     * the footer.
     */
    @Override
    public void onLoadMore(View loadMoreView) {
        cropListAdapter.getPageBean().setRefresh(false);
        irc.setLoadMoreStatus(LoadMoreFooterView.Status.LOADING);
        requestCropList();
    }

    /**
     * The full-screen loading tip is shown only when refreshing an empty grid.
     */
    public void showLoading(String tip) {
        if (cropListAdapter.getPageBean().isRefresh() && cropListAdapter.getSize() <= 0) {
            loadedTip.setLoadingTip(LoadingTip.LoadStatus.loading);
        }
    }

    public void stopLoading() {
        // loadedTip is null once the bindings are released.
        if (loadedTip == null)
            return;
        loadedTip.setLoadingTip(LoadingTip.LoadStatus.finish);
    }

    /**
     * During a refresh the error tip covers the grid only when it is empty, and the pull indicator
     * is stopped; during load-more only the footer shows the error.
     */
    public void showErrorTip(String msg) {
        Logger.d("showErrorTip:" + msg);
        if (cropListAdapter.getPageBean().isRefresh()) {
            if (cropListAdapter.getSize() <= 0) {
                loadedTip.setLoadingTip(LoadingTip.LoadStatus.error);
                loadedTip.setTips(msg);
            }
            irc.setRefreshing(false);
        } else {
            irc.setLoadMoreStatus(LoadMoreFooterView.Status.ERROR);
        }
    }
}
