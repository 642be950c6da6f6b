/*
 * Shows a paged, pull-to-refresh list of classroom entries for one class type, and opens each
 * entry in a detail screen. requestClassroomLst fills one shared request object with the current
 * page, page size, user id and class type. It sends that object as JSON along with the action
 * string, and its callback passes the list to returnCardListData or reports through showErrorTip.
 * The shared state is mStartPage and the adapter's page-bean refresh flag: refresh, sort and
 * search set the flag and reset to page 1, so the reply replaces the list. Load-more clears the
 * flag, so the reply is appended.
 */
package cn.jalrobex.newagriculture.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.ClassRoomInfo;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.config.AppConstant;
import cn.jalrobex.newagriculture.request.ClassRoomListRequest;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.response.ClassRoomListResponse;
import cn.jalrobex.newagriculture.ui.activity.WebDetailActivity;
import cn.jalrobex.newagriculture.ui.adapter.ClassRoomListAdapter;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.aspsine.irecyclerview.universaladapter.recyclerview.OnItemClickListener;
import com.aspsine.irecyclerview.widget.LoadMoreFooterView;
import com.aspsine.irecyclerview.widget.RecycleViewDivider;
import com.jalrobex.common.base.BaseFragment;
import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.commonutils.JsonUtils;
import com.jalrobex.common.commonwidget.LoadingTip;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ClassRoomListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    @BindView(R.id.irc)
    IRecyclerView irc;
    @BindView(R.id.loadedTip)
    LoadingTip loadedTip;

    private ClassRoomListAdapter classRoomListAdapter;
    private List<ClassRoomInfo> datas = new ArrayList<>();
    /**
     * One-based number of the next page to ask for; it advances only when a full page arrives, so
     * a short page leaves it unchanged.
     */
    private int mStartPage = 1;
    private String action = "classroom";
    private String classType;
    private EditText mEditSearch;
    View searchBar;
    /**
     * One request object is reused for every call, so a sort type set by sordClassRoom stays on it
     * for all later pages and refreshes.
     */
    ClassRoomListRequest classRoomListRequest = new ClassRoomListRequest();
    List<ClassRoomListRequest.SortsBean> sortsBeanList = new ArrayList<>();

    public static final int REQUEST_CLASS_DETAIL = 101;
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_classroom_list;
    }

    @Override
    public void initPresenter() {
        // Assumes the fragment was created with an arguments bundle; both values go into every
        // request.
        classType = getArguments().getString("CLASSROOM_TYPE");
        action = getArguments().getString("ACTION");
    }

    @Override
    protected void initView() {
        irc.setLayoutManager(new LinearLayoutManager(getContext()));
        classRoomListAdapter = new ClassRoomListAdapter(getContext(), datas);
        irc.setAdapter(classRoomListAdapter);

        irc.setOnRefreshListener(this);
        irc.setOnLoadMoreListener(this);
        irc.setLoadMoreEnabled(true);
        irc.setRefreshEnabled(true);

        irc.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 10, 10));
        setItemDecoration();

        // The first page is requested only while the adapter holds no entries.
        if (classRoomListAdapter.getSize() <= 0) {
            mStartPage = 1;
            requestClassroomLst();
        }
        classRoomListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup viewGroup, View view, Object item, int position) {
                Intent intent = new Intent(getContext(), WebDetailActivity.class);
                // The entry and its index go to the detail screen, and onActivityResult writes the
                // edited entry back. The index goes out as "position" and comes back as "postion".
                intent.putExtra("classRoomInfo", datas.get(position));
                intent.putExtra("classType",classType);
                intent.putExtra("position",position);
                startActivityForResult(intent, REQUEST_CLASS_DETAIL);
            }

            @Override
            public boolean onItemLongClick(ViewGroup viewGroup, View view, Object item, int position) {
                return false;
            }
        });

    }

    /**
     * A reply of at least AppConstant.PAGE_SIZE entries advances mStartPage and hides the footer;
     * a shorter one turns load-more off and shows the end footer. With the refresh flag set the
     * reply replaces the adapter's entries, otherwise it is appended. For example, if PAGE_SIZE
     * were 10, a 10-entry reply to page 1 sets mStartPage to 2, while a 4-entry reply leaves it at
     * 1 and ends paging.
     */
    public void returnCardListData(List<ClassRoomInfo> classRoomList) {
        // irc is set to null when the view bindings are released, so a reply arriving after that
        // returns here without touching views.
        if (irc == null)
            return;
        Logger.d("returnCardListData:mStartPage=" + mStartPage + " " + (classRoomList == null || classRoomList.size() == 0) + " cardItemList=" + classRoomList);
        // An empty or null reply shows the empty tip only on the first page or during a refresh;
        // an empty later page just stops the loading tip.
        if ((classRoomList == null || classRoomList.size() == 0) && (classRoomListAdapter.getPageBean().isRefresh() || mStartPage == 1)) {
            loadedTip.setLoadingTip(LoadingTip.LoadStatus.empty);
        } else {
            stopLoading();
        }

        // A null list leaves the adapter and footer as they were.
        if (classRoomList != null) {
            if (classRoomList.size() >= AppConstant.PAGE_SIZE) {
                mStartPage++;
                irc.setLoadMoreStatus(LoadMoreFooterView.Status.GONE);
            } else {
                //没有更多数据
                irc.setLoadMoreEnabled(false);
                irc.setLoadMoreStatus(LoadMoreFooterView.Status.THE_END);
            }
            if (classRoomListAdapter.getPageBean().isRefresh()) {
                irc.setRefreshing(false);
                classRoomListAdapter.replaceAll(classRoomList);
            } else {
                classRoomListAdapter.addAll(classRoomList);
            }
        }
    }

    /**
     * Re-enables load-more, which a short page may have switched off, and restarts from page 1
     * with the refresh flag set so the reply replaces the list.
     */
    @Override
    public void onRefresh() {
        classRoomListAdapter.getPageBean().setRefresh(true);
        irc.setLoadMoreEnabled(true);
        irc.setRefreshing(true);
        mStartPage = 1;
        irc.setRefreshing(true);
        requestClassroomLst();
    }

    /**
     * A new sort restarts from page 1 and replaces the list, as a refresh does.
     */
    public void sordClassRoom(String sortType, String sortOrder) {
        // The sort type stays on the shared request object, so later load-more pages use the same
        // order.
        classRoomListRequest.sortType = sortType;
        onRefresh();
    }

    /**
     * Reads mStartPage at call time, so callers set it first: refresh paths reset it to 1, and
     * load-more uses the value left by the last full page.
     */
    private void requestClassroomLst() {
        showLoadingDialog();
        classRoomListRequest.setPageSize(AppConstant.PAGE_SIZE);
        classRoomListRequest.pageNumber = mStartPage;
        classRoomListRequest.setUserId(AppCache.getInstance().getUserId());
        classRoomListRequest.setClassType(classType);
        String requestJson = JsonUtils.toJson(classRoomListRequest);
        Logger.d("request=" + requestJson);
        // The call is queued asynchronously; the loading dialog is dismissed in both callback
        // paths.
        Api.getHost().getClassRoom(action, requestJson).enqueue(new BaseCallBack<BaseRespose<ClassRoomListResponse>>() {
            @Override
            public void onFailure(Call<BaseRespose<ClassRoomListResponse>> call, Throwable t) {
                super.onFailure(call, t);
                dismissLoadingDialog();
                showLongToast("获取生防课堂失败,请重试");
                showErrorTip("获取生防课堂失败,请重试");
            }

            @Override
            public void onBaseResponse(Call<BaseRespose<ClassRoomListResponse>> call, BaseRespose<ClassRoomListResponse> response) {
                super.onBaseResponse(call, response);
                dismissLoadingDialog();
                // && binds tighter than ||, so this catches a null response or a successful one
                // without content; a failed response goes on to the message branch below.
                if (response == null || response.success() && response.content == null) {
                    showLongToast("网络异常,请重试!");
                    showErrorTip("网络异常,请重试!");
                    return;
                }
                if (response.success()) {
                    returnCardListData(response.content.resultlist);
                } else {
                    showLongToast(response.message);
                    showErrorTip(response.message);
                }
            }
        });
    }

    /**
     * Clears the refresh flag so the reply is appended and an error shows in the footer instead of
     * the full-screen tip.
     */
    @Override
    public void onLoadMore(View loadMoreView) {
        classRoomListAdapter.getPageBean().setRefresh(false);
        irc.setLoadMoreStatus(LoadMoreFooterView.Status.LOADING);
        requestClassroomLst();
    }

    /**
     * The full-screen loading tip is shown only for a refresh of an empty list; otherwise the
     * existing entries stay visible.
     */
    public void showLoading(String tip) {
        if (classRoomListAdapter.getPageBean().isRefresh() && classRoomListAdapter.getSize() <= 0) {
            loadedTip.setLoadingTip(LoadingTip.LoadStatus.loading);
        }
    }

    public void stopLoading() {
        loadedTip.setLoadingTip(LoadingTip.LoadStatus.finish);
    }

    /**
     * On a refresh, the error tip replaces the list only when it is empty, and the pull indicator
     * is stopped; during load-more only the footer shows the error.
     */
    public void showErrorTip(String msg) {
        Logger.d("showErrorTip:" + msg);
        if (classRoomListAdapter.getPageBean().isRefresh()) {
            if (classRoomListAdapter.getSize() <= 0) {
                loadedTip.setLoadingTip(LoadingTip.LoadStatus.error);
                loadedTip.setTips(msg);
            }
            irc.setRefreshing(false);
        } else {
            irc.setLoadMoreStatus(LoadMoreFooterView.Status.ERROR);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_search) {
            String keyWords = mEditSearch.getText().toString();
            searchCardByKeyWords(keyWords);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CLASS_DETAIL == requestCode&&Activity.RESULT_OK==resultCode){
            ClassRoomInfo classRoomInfo = (ClassRoomInfo) data.getSerializableExtra("classRoomInfo");
            // If the "postion" extra is absent, it defaults to 0, so the first entry is replaced.
            int position = data.getIntExtra("postion", 0);
            if (classRoomInfo != null && position >= 0 ) {
                // The returned entry replaces the one at that index, and notifyDataSetChanged
                // redraws the whole list.
                classRoomListAdapter.replaceAt(position,classRoomInfo );
                classRoomListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Restarts from page 1 with the refresh flag set, as onRefresh does, so the reply replaces the
     * list.
     */
    private void searchCardByKeyWords(String keyWords) {
        classRoomListAdapter.getPageBean().setRefresh(true);
        mStartPage = 1;
        irc.setRefreshing(true);
        irc.setLoadMoreEnabled(true);
        requestClassroomLst();
    }

    private void setItemDecoration() {
    }
}
