/*
 * Shows a paged list of users related to the current user, either fans or followed users depending
 * on the "userAction" argument, loaded from Api.getHost().getUserList with a JSON request body.
 * initPresenter builds the spinner lists from the cached crop-type tree, and initView wires the
 * recycler, the spinners and the popup trigger before loading page 1. Filter changes,
 * pull-to-refresh and updateTitle reset mStartPage to 1 and set the adapter's page-bean refresh
 * flag, while load-more clears that flag and keeps the page number. requestRelationList's callback
 * passes results to updateListView, which replaces or appends depending on that flag and advances
 * the page. showPopBtn opens a two-level crop picker.
 */
package cn.jalrobex.newagriculture.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.CropTypeBean;
import cn.jalrobex.newagriculture.bean.UserInfo;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.config.AppConstant;
import cn.jalrobex.newagriculture.request.ExpertListRequest;
import cn.jalrobex.newagriculture.request.UserListRequest;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.response.BaseListResponse;
import cn.jalrobex.newagriculture.service.LoaderService;
import cn.jalrobex.newagriculture.ui.activity.UserDetailActivity;
import cn.jalrobex.newagriculture.ui.adapter.RootListViewAdapter;
import cn.jalrobex.newagriculture.ui.adapter.SubListViewAdapter;
import cn.jalrobex.newagriculture.ui.adapter.UserListAdapter;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.aspsine.irecyclerview.universaladapter.recyclerview.OnItemClickListener;
import com.aspsine.irecyclerview.widget.LoadMoreFooterView;
import com.jalrobex.common.base.BaseFragment;
import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.commonutils.JsonUtils;
import com.jalrobex.common.commonwidget.LoadingTip;
import com.jalrobex.common.weight.ScreenUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class UserListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener{
    @BindView(R.id.irc)
    IRecyclerView irc;
    @BindView(R.id.loadedTip)
    LoadingTip loadedTip;
    @BindView(R.id.spinner_crop)
    Spinner mSpinnerCrop;
    @BindView(R.id.spinner_order)
    Spinner mSpinnerOrder;

    @BindView(R.id.layout_header)
    LinearLayout linearLayout;

    ArrayAdapter sortAdapter;

    ArrayAdapter cropAdapter;

    @BindView(R.id.txt_sort)
    TextView txtSort;

    @BindView(R.id.rayout_sort)
    RelativeLayout rayoutSort;

    private String userId;

    private UserListAdapter userListAdapter;

    private List<UserInfo> datas = new ArrayList<>();
    /**
     * Next 1-based page number to request; only updateListView advances it, and it does so only
     * when a full page arrives.
     */
    private int mStartPage = 1;

    /**
     * Second-level crop types flattened from the cache, in the same order as cropStringList after
     * its placeholder entry.
     */
    private List<CropTypeBean> cropLst = new ArrayList<>();
    ArrayList<String> cropStringList = new ArrayList<>();
    ArrayList<String> orderList = new ArrayList<>();

    /**
     * Parallel to orderList: index 0 sorts by date ascending and index 1 sorts by name descending,
     * so a sort spinner position indexes this list directly.
     */
    ArrayList<ExpertListRequest.SortsBean> orderByInfos = new ArrayList<>();
    private ExpertListRequest.SortsBean orderByInfo;
    private String selectCropId;

    /**
     * Compared with AppConstant.USER_TYPE_FANS and USER_TYPE_FOLLOW; any other value leaves the
     * request's relationType unset.
     */
    private int userAction = 0;

    private String realName = "";


    /**
     * popupwindow显示的ListView
     */
    private ListView rootListView;

    /**
     * 用于选择二级分类
     */
    SubListViewAdapter subAdapter;

    CropTypeBean curCrop;


    private LinearLayout popupLayout;

    /**
     * 点击筛选时下拉的那个窗口
     */
    private PopupWindow mPopupWindow;

    /**
     * popupwindow中的二级标签布局
     */
    private FrameLayout subLayout;

    /**
     * popupwindow中的二级标签列表项
     */
    private ListView subListView;

    /**
     * popupwindow中的一级标签选中的项
     */
    private int selectedPosition = 0;

    /**
     * 存放一级分类实体类的集合
     */
    List<CropTypeBean> allCropList;

    /**
     * Request code for the detail screen, checked in onActivityResult before the returned row is
     * removed.
     */
    public static final int REQUEST_USER_DETAIL = 101;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_fans_list;
    }

    @Override
    public void initPresenter() {

        // The fragment must be created with an arguments Bundle, or this call throws; a missing
        // key yields 0.
        userAction = getArguments().getInt("userAction");

        userId = AppCache.getInstance().getUserId();
        List<CropTypeBean> list = AppCache.getInstance().getCropTypeList();
        // With an empty or missing cache, the LoaderService is started instead, and both spinner
        // lists stay empty until the fragment is created again.
        if (list != null && list.size() != 0) {
            // Only the children of each top-level type are collected; the top-level entries
            // themselves never appear in the crop spinner.
            for (CropTypeBean bean : list) {
                if (bean.cropTypes != null && bean.cropTypes.size() > 0) {
                    cropLst.addAll(bean.cropTypes);
                }
            }
            // This placeholder at index 0 is why spinner positions are shifted by one against
            // cropLst.
            cropStringList.add("作物类型");
            for (CropTypeBean bean : cropLst) {
                cropStringList.add(bean.getCropName());
            }

            orderList.add("入驻时间");
            orderList.add("专家名称");

            // Added in the same order as orderList so the indexes line up.
            orderByInfos.add(new ExpertListRequest.SortsBean("date", "asc"));
            orderByInfos.add(new ExpertListRequest.SortsBean("name", "desc"));

        } else {
            getActivity().startService(new Intent(getContext(), LoaderService.class));
            showLongToast("正在获取作物中,请稍后再试!");
        }

    }

    @Override
    protected void initView() {
        linearLayout.setVisibility(View.GONE);

        irc.setLayoutManager(new LinearLayoutManager(getContext()));
        datas.clear();
        userListAdapter = new UserListAdapter(getContext(), datas);
        irc.setAdapter(userListAdapter);

        irc.setOnRefreshListener(this);
        irc.setOnLoadMoreListener(this);

        // The adapter starts empty here, so the first page is always requested on view creation.
        if (userListAdapter.getSize() <= 0) {
            mStartPage = 1;
            requestUserList();
        }

        userListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                Intent intent = new Intent(getContext(), UserDetailActivity.class);
                intent.putExtra("USER_ID", userListAdapter.get(position).getUser().getId());
                // The row index is sent along so onActivityResult can remove that row when the
                // detail screen returns RESULT_OK with it.
                intent.putExtra("USER_POSITION", position);
                startActivityForResult(intent, REQUEST_USER_DETAIL);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                return false;
            }
        });

        cropAdapter = new ArrayAdapter<String>(getContext(), R.layout.item_spinselect, cropStringList);
        cropAdapter.setDropDownViewResource(R.layout.item_spinselect);

        mSpinnerCrop.setAdapter(cropAdapter);
        mSpinnerCrop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                if (position == 0) {
                    selectCropId = "";
                } else {
                    // Spinner index 0 is the placeholder title, so position maps to cropLst[position-1].
                    // For example, position=3 reads cropLst.get(2).
                    selectCropId = cropLst.get(position - 1).getId();
                }
                // Each filter change runs the same reset: clear the rows, set refresh, re-enable
                // load-more and return to page 1, so updateListView replaces rather than appends.
                datas.clear();
                userListAdapter.notifyDataSetChanged();
                userListAdapter.getPageBean().setRefresh(true);
                irc.setLoadMoreEnabled(true);
                mStartPage = 1;
                requestUserList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        sortAdapter = new ArrayAdapter<String>(getContext(), R.layout.item_spinselect, orderList);
        sortAdapter.setDropDownViewResource(R.layout.item_spinselect);
        mSpinnerOrder.setAdapter(sortAdapter);
        mSpinnerOrder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                orderByInfo = orderByInfos.get(position);
                datas.clear();
                userListAdapter.notifyDataSetChanged();
                userListAdapter.getPageBean().setRefresh(true);
                irc.setLoadMoreEnabled(true);
                mStartPage = 1;
                requestUserList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The row and its label both open the same crop popup.
        rayoutSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopBtn();
            }
        });
        txtSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopBtn();
            }
        });


    }


    private void requestUserList() {
        requestRelationList();
    }

    private void requestRelationList() {
        // showLoading shows the full-screen loading tip only for a refresh into an empty list.
        showLoading("加载中...");

        UserListRequest request = new UserListRequest();
        request.pageNumber = mStartPage;
        request.pageSize = AppConstant.PAGE_SIZE;
        request.userId = userId;
        if (userAction == AppConstant.USER_TYPE_FANS) {
            request.relationType = "fans";
        } else if (userAction == AppConstant.USER_TYPE_FOLLOW){
            request.relationType = "follow";
        }

        final String json = JsonUtils.toJson(request);
        Logger.d("JSON=" + json);

        // Asynchronous; the results reach the UI only through updateListView or showErrorTip.
        Api.getHost().getUserList(json).enqueue(new BaseCallBack<BaseRespose<BaseListResponse<UserInfo>>>() {

            @Override
            public void onFailure(Call<BaseRespose<BaseListResponse<UserInfo>>> call, Throwable t) {
                super.onFailure(call, t);
                stopLoading();
                showErrorTip("网络异常,请重试");

            }

            @Override
            public void onBaseResponse(Call<BaseRespose<BaseListResponse<UserInfo>>> call, BaseRespose<BaseListResponse<UserInfo>> response) {
                super.onBaseResponse(call, response);
                stopLoading();
                // A missing body or content is reported the same way as a transport failure.
                if (response == null || response.content == null) {
                    showErrorTip("网络异常,请重试");
                    return;
                }
                updateListView(response.content.resultlist);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_USER_DETAIL && resultCode == Activity.RESULT_OK) {
            // -1 is the default when the extra is absent, in which case nothing is removed.
            int position = data.getIntExtra("USER_POSITION", -1);
            Logger.d("onActivityResult:onActivityResult=" + requestCode + " resultCode=" + resultCode + " pos:" + position);
            if (-1 == position) {
                return;
            }
            userListAdapter.removeAt(position);
            userListAdapter.notifyDataSetChanged();
        }
    }

    public void updateListView(List<UserInfo> userList) {
        // irc is nulled by the view binding's unbind, so results arriving after the view is gone
        // are dropped here.
        if (irc == null) {
            return;
        }

        Logger.d("returnCardListData:mStartPage=" + mStartPage + " " + (userList == null || userList.size() == 0) + " userList=" + userList);
        // The empty tip appears only when nothing came back for a refresh or for page 1; an empty
        // load-more page leaves the existing rows visible.
        if ((userList == null || userList.size() == 0) && (userListAdapter.getPageBean().isRefresh() || mStartPage == 1)) {
            loadedTip.setLoadingTip(LoadingTip.LoadStatus.empty);
        }

        if (userList != null){
            // A full page of 20, matching the request pageSize, moves mStartPage to the next page.
            // A shorter page leaves it unchanged and turns load-more off.
            if (userList.size() >= AppConstant.PAGE_SIZE) {
                mStartPage++;
            } else {
                irc.setLoadMoreEnabled(false);
            }
            // A refresh replaces all rows and stops the pull indicator; a load-more appends. For
            // example, a load-more page shorter than PAGE_SIZE disables further loading and shows
            // THE_END in the footer.
            if (userListAdapter.getPageBean().isRefresh()) {
                irc.setRefreshing(false);
                userListAdapter.replaceAll(userList);
            } else {
                userListAdapter.addAll(userList);
                if (userList.size() >= AppConstant.PAGE_SIZE){
                    irc.setLoadMoreStatus(LoadMoreFooterView.Status.GONE);
                } else {
                    irc.setLoadMoreEnabled(false);
                    irc.setLoadMoreStatus(LoadMoreFooterView.Status.THE_END);
                }
            }
        }
    }

    public void scrolltoTop() {
        irc.smoothScrollToPosition(0);
    }


    @Override
    public void onRefresh() {
        // Setting refresh before the request makes updateListView call replaceAll on the new page
        // 1.
        userListAdapter.getPageBean().setRefresh(true);
        irc.setLoadMoreEnabled(true);
        irc.setRefreshing(true);
        mStartPage = 1;
        requestUserList();
    }

    @Override
    public void onLoadMore(View view) {
        // mStartPage is not reset here; it already points at the page after the last full one
        // received.
        userListAdapter.getPageBean().setRefresh(false);
        irc.setLoadMoreStatus(LoadMoreFooterView.Status.LOADING);
        requestUserList();
    }

    public void showLoading(String msg) {
        // During load-more or when rows are already shown, the existing content stays and no tip
        // covers it.
        if (userListAdapter.getPageBean().isRefresh() && userListAdapter.getSize() <= 0) {
            if (loadedTip == null) {
                return;
            }
            loadedTip.setLoadingTip(LoadingTip.LoadStatus.loading);
        }
    }

    public void stopLoading() {
        // Always clears the tip, whether the request succeeded or failed.
        if (loadedTip == null) {
            return;
        }
        loadedTip.setLoadingTip(LoadingTip.LoadStatus.finish);
    }

    public void showErrorTip(String msg) {
        if (irc == null) {
            return;
        }
        Logger.d("showErrorTip:" + msg);
        // Refresh failures show the error tip only over an empty list and stop the pull indicator;
        // load-more failures set the footer to ERROR instead.
        if (userListAdapter.getPageBean().isRefresh()) {
            if (userListAdapter.getSize() <= 0) {
                loadedTip.setLoadingTip(LoadingTip.LoadStatus.error);
                loadedTip.setTips(msg);
            }
            irc.setRefreshing(false);
        } else {
            irc.setLoadMoreStatus(LoadMoreFooterView.Status.ERROR);
        }
    }

    private void showPopBtn(){
        // A new layout, adapter and PopupWindow are built on every open; only selectedPosition
        // carries over between opens.
        popupLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_crop, null, false);
        rootListView = (ListView) popupLayout.findViewById(R.id.root_listview);

        final RootListViewAdapter adapter = new RootListViewAdapter(getContext());

        allCropList = AppCache.getInstance().getCropTypeList();

        // 填充数据
        adapter.setItems(allCropList);

        rootListView.setAdapter(adapter);
        subLayout = (FrameLayout) popupLayout.findViewById(R.id.sub_popupwindow);
        subListView = (ListView) popupLayout.findViewById(R.id.sub_listview);

        // The second-level list stays hidden until a top-level entry is chosen or preselected.
        subLayout.setVisibility(View.INVISIBLE);
        int windowHeight = ScreenUtil.getScreenHeight(getContext());

        int[] location = new int[2];
        txtSort.getLocationOnScreen(location);
        Rect frame = new Rect();
        txtSort.getGlobalVisibleRect(frame);

        Logger.d("height:" + windowHeight + "getLocationOnScreen:" + location[0] + "," + location[1]  + "  Rect:" + frame + "  "  + frame.height());

        // The height fills the screen below the label: for a 1920-pixel screen, a label top at
        // y=300 and a visible height of 60, it is 1920-300-60-15 = 1545.
        mPopupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, windowHeight - location[1] - frame.height() - 15, true);
        // A background drawable lets the focusable popup be dismissed by touches outside it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The 15-pixel vertical offset matches the 15 subtracted from the height above.
        mPopupWindow.showAsDropDown(txtSort, -5, 15);
        mPopupWindow.update();

        adapter.setSelectedPosition(selectedPosition);
        adapter.notifyDataSetInvalidated();

        // Posted so the list is laid out before setSelection runs and before the remembered
        // top-level entry's children are shown.
        rootListView.post(new Runnable() {
            @Override
            public void run() {
                rootListView.requestFocusFromTouch();
                rootListView.setSelection(selectedPosition);
                CropTypeBean cropTypeBean = allCropList.get(selectedPosition);
                subAdapter = new SubListViewAdapter(getContext(), cropTypeBean.cropTypes, selectedPosition);
                subListView.setAdapter(subAdapter);
                subLayout.setVisibility(View.VISIBLE);

                subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        subAdapter.notifyDataSetChanged();
                        popupLayout.setVisibility(View.GONE);
                        mPopupWindow.dismiss();

                        // selectedPosition picks the top-level type and position picks its child,
                        // whose id becomes the crop filter and whose name replaces the label text.
                        selectCropId = allCropList.get(selectedPosition).cropTypes.get(position).getId();
                        txtSort.setText(allCropList.get(selectedPosition).cropTypes.get(position).getCropName());
                        datas.clear();
                        userListAdapter.notifyDataSetChanged();
                        userListAdapter.getPageBean().setRefresh(true);
                        irc.setLoadMoreEnabled(true);
                        mStartPage = 1;
                        requestUserList();

                    }

                });
            }
        });

        rootListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetInvalidated();
                // Stored in the field so the next popup reopens on this top-level entry and the
                // child handler reads the right parent.
                selectedPosition = position;

                CropTypeBean cropTypeBean = allCropList.get(position);
                subAdapter = new SubListViewAdapter(getContext(), cropTypeBean.cropTypes, position);
                subListView.setAdapter(subAdapter);
                subLayout.setVisibility(View.VISIBLE);

                subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        subAdapter.notifyDataSetChanged();
                        popupLayout.setVisibility(View.GONE);
                        mPopupWindow.dismiss();

                        selectCropId = allCropList.get(selectedPosition).cropTypes.get(position).getId();
                        txtSort.setText(allCropList.get(selectedPosition).cropTypes.get(position).getCropName());
                        datas.clear();
                        userListAdapter.notifyDataSetChanged();
                        userListAdapter.getPageBean().setRefresh(true);
                        irc.setLoadMoreEnabled(true);
                        mStartPage = 1;
                        requestUserList();

                    }

                });
            }

        });

    }

    public void updateTitle(String name) {
        // The name is only stored; the list is then reloaded from page 1 with the refresh flag
        // set.
        realName = name;
        userListAdapter.getPageBean().setRefresh(true);
        irc.setLoadMoreEnabled(true);
        mStartPage = 1;
        irc.setRefreshing(true);
        requestUserList();

    }
}
