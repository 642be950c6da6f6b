/*
 * Shows a paged, pull-to-refresh list of experts fetched from the server, with an optional header
 * that filters by a second-level crop and sorts by one of four orders. Every change of filter,
 * sort or name text resets the shared page cursor mStartPage to 1, flags the adapter's page bean
 * as a refresh, and calls requestUserList. The reply goes to updateListView, which either replaces
 * or appends rows and advances the cursor only after a full page. The loading, error and empty
 * tips are all driven by that same refresh flag and by the adapter's current size.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.CropTypeBean;
import cn.jalrobex.newagriculture.bean.PopupItem;
import cn.jalrobex.newagriculture.bean.UserInfo;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.config.AppConstant;
import cn.jalrobex.newagriculture.request.ExpertListRequest;
import cn.jalrobex.newagriculture.request.ExpertListRequest.SortsBean;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.response.UserListResponse;
import cn.jalrobex.newagriculture.service.LoaderService;
import cn.jalrobex.newagriculture.ui.activity.ExpertDetailActivity;
import cn.jalrobex.newagriculture.ui.adapter.ExpertListAdapter;
import cn.jalrobex.newagriculture.ui.adapter.PopupListAdapter;
import cn.jalrobex.newagriculture.ui.adapter.RootListViewAdapter;
import cn.jalrobex.newagriculture.ui.adapter.SubListViewAdapter;
import cn.jalrobex.newagriculture.ui.weight.PopupWindows;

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
import com.jalrobex.common.weight.ScreenUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Implements both IRecyclerView listener interfaces so that pull-to-refresh and the load-more
 * footer call back into onRefresh and onLoadMore.
 */
public class ExpertListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.irc)
    IRecyclerView irc;
    @BindView(R.id.loadedTip)
    LoadingTip loadedTip;
    @BindView(R.id.layout_header)
    LinearLayout linearLayout;

    @BindView(R.id.txt_sort)
    TextView txtSort;
    @BindView(R.id.rayout_sort)
    RelativeLayout rayoutSort;
    @BindView(R.id.txt_sort_time)
    TextView txtSortTime;
    @BindView(R.id.image_xiala)
    ImageView imageView;
    /**
     * Top-level crop types read again from AppCache each time the crop popup opens;
     * selectedPosition indexes into this list.
     */
    List<CropTypeBean> allCropList;
    CropTypeBean curCrop;
    /**
     * Created on the first popup use and then reused across openings, with only its list reloaded.
     */
    SubListViewAdapter subAdapter;
    private List<UserInfo> datas = new ArrayList<>();
    private ExpertListAdapter userListAdapter;
    /**
     * One-based page number sent with the next request; it is advanced only after a full page
     * arrives and reset to 1 by every refresh path.
     */
    private int mStartPage = 1;
    /**
     * Second-level crops flattened from every top-level entry.
     */
    private List<CropTypeBean> cropLst = new ArrayList<>();
    ArrayList<String> cropStringList = new ArrayList<String>();

    ArrayList<String> orderList = new ArrayList<String>();
    /**
     * Kept in the same order as popupItems, so the position tapped in the sort popup picks the
     * SortsBean at the same index.
     */
    ArrayList<SortsBean> orderByInfos = new ArrayList<>();
    private boolean hasCondition = true;
    /**
     * Name filter sent with every request, empty by default and replaced through updateTitle.
     */
    private String realName = "";
    List<PopupItem> popupItems = new ArrayList<>();
    /**
     * Stays null until a sort is chosen, which sends no sort type.
     */
    private SortsBean orderByInfo;
    private String userId;

    @Override
    public void initPresenter() {
        // A missing key reads as false, which hides the filter header in initView.
        hasCondition = getArguments().getBoolean("hasCondition");
        userId = AppCache.getInstance().getUserId();

        List<CropTypeBean> cropTypeBeans = AppCache.getInstance().getCropTypeList();
        // With an empty crop cache it starts LoaderService and returns early, so the crop lists,
        // sort items and sort click listener are all skipped on this run.
        if (cropTypeBeans == null || cropTypeBeans.size() == 0) {
            getActivity().startService(new Intent(getContext(), LoaderService.class));
            showLongToast("正在获取作物中,请稍后再试!");
            return;
        }
        // 拼接2级作物列表
        for (CropTypeBean bean : cropTypeBeans) {
            if (bean.cropTypes != null && bean.cropTypes.size() > 0) {
                cropLst.addAll(bean.cropTypes);
            }
        }
        // A header label comes first, so the name at index i+1 belongs to cropLst index i.
        cropStringList.add("作物类型");
        for (CropTypeBean cropType : cropLst) {
            cropStringList.add(cropType.getCropName());
        }
        orderList.add("默认排序");
        orderList.add("点赞数");
        orderList.add("回答数");
        orderList.add("粉丝数");

        // Empty column name for the default order; requestExpertList checks for emptiness, so
        // choosing it sends no sortType.
        orderByInfos.add(new SortsBean("", ""));
        orderByInfos.add(new SortsBean("like", "desc"));
        orderByInfos.add(new SortsBean("response", "desc"));
        orderByInfos.add(new SortsBean("fans", "desc"));
        PopupItem item = new PopupItem(0, "默认排序");
        // The default item starts selected, matching orderByInfo being null.
        item.isSelected = true;
        popupItems.add(item);
        item = new PopupItem(1, "点赞数");
        popupItems.add(item);
        item = new PopupItem(1, "回答数");
        popupItems.add(item);
        item = new PopupItem(2, "粉丝数");
        popupItems.add(item);
        txtSortTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindows.showPopupWidthWindow(getContext(), v, popupItems, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Clears every flag before marking the tapped item, so exactly one item
                        // shows as selected.
                        for (PopupItem item : popupItems) {
                            item.isSelected = false;
                        }
                        popupItems.get(position).isSelected = true;
                        ((PopupListAdapter) parent.getAdapter()).reloadList(popupItems);
                        // Relies on the parallel order: tapping position 2 picks the response/desc
                        // pair.
                        orderByInfo = orderByInfos.get(position);
                        txtSortTime.setText(popupItems.get(position).title);
                        // Empties the rows and marks a refresh so the reply goes through
                        // replaceAll instead of addAll.
                        datas.clear();
                        userListAdapter.notifyDataSetChanged();
                        userListAdapter.getPageBean().setRefresh(true);
                        // Load-more is turned back on because updateListView disables it after a
                        // short page.
                        irc.setLoadMoreEnabled(true);

                        mStartPage = 1;
                        requestUserList();
                    }
                });
            }
        });

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_userlist;
    }

    @Override
    protected void initView() {
        if (!hasCondition) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);

        }
        irc.setLayoutManager(new LinearLayoutManager(getContext()));
        // Cleared before the adapter is built over this list.
        datas.clear();
        userListAdapter = new ExpertListAdapter(getContext(), datas);
        irc.setAdapter(userListAdapter);
        irc.setOnRefreshListener(this);
        irc.setOnLoadMoreListener(this);

        // Page 1 is fetched only when the adapter reports no rows.
        if (userListAdapter.getSize() <= 0) {
            mStartPage = 1;
            requestUserList();
        }

        userListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object data, int position) {
                Intent intent = new Intent(getContext(), ExpertDetailActivity.class);
                // The detail screen's answer comes back through onActivityResult under
                // REQUEST_USER_DETAIL.
                intent.putExtra("EXPERT_ID", userListAdapter.get(position).getId());
                startActivityForResult(intent, REQUEST_USER_DETAIL);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object data, int position) {
                return false;
            }
        });
        rayoutSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopBtn();
            }
        });

    }


    /**
     * Single entry point that every refresh, load-more, filter and sort change calls.
     */
    private void requestUserList() {
        requestExpertList();
    }

    /**
     * Id of the chosen second-level crop; while it is null or empty, no crop filter is sent.
     */
    private String selectCropId;

    /**
     * Builds the request from the current state (page, name, page size, user id, plus optional
     * crop and sort), logs it as JSON and enqueues it without blocking.
     */
    private void requestExpertList() {
        showLoading("加载中...");
        ExpertListRequest request = new ExpertListRequest();
        request.pageNumber = mStartPage;
        request.setRealName(realName);
        request.setPageSize(AppConstant.PAGE_SIZE);
        request.setUserId(userId);
        if (StringUtils.isNotEmpty(selectCropId)) {

            request.setCrops(selectCropId);
        }
        // The sort column is copied only when a non-empty one was chosen.
        if (orderByInfo != null && StringUtils.isNotEmpty(orderByInfo.getColumnName())) {
            request.sortType = orderByInfo.getColumnName();
        }
        String json = JsonUtils.toJson(request);
        Logger.d("JSON=" + json);
        Api.getHost().getExpertList(json).enqueue(new BaseCallBack<BaseRespose<UserListResponse>>() {
            @Override
            public void onFailure(Call<BaseRespose<UserListResponse>> call, Throwable t) {
                // The error tip reads the refresh flag to decide between a full-screen error and
                // an error footer.
                super.onFailure(call, t);
                stopLoading();
                showErrorTip("网络异常,请重试");
            }

            @Override
            public void onBaseResponse(Call<BaseRespose<UserListResponse>> call, BaseRespose<UserListResponse> response) {
                super.onBaseResponse(call, response);

                stopLoading();
                // A missing body or content is reported the same way as a network failure.
                if (response == null || response.content == null) {
                    showErrorTip("网络异常,请重试");
                    return;
                }
                updateListView(response.content.resultlist);
            }
        });

    }

    public static final int REQUEST_USER_DETAIL = 101;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("onActivityResult:onActivityResult=" + requestCode + " resultCode=" + resultCode);
        // Only a successful result from the detail screen replaces a row, using the USER_INFO and
        // USER_POSITION extras.
        if (requestCode == REQUEST_USER_DETAIL && resultCode == Activity.RESULT_OK) {
            UserInfo userInfo = (UserInfo) data.getSerializableExtra("USER_INFO");
            int position = data.getIntExtra("USER_POSITION", -1);
            // A result without a position gets the default of -1 and leaves the list untouched.
            if (-1 == position) {
                return;
            }
            userListAdapter.replaceAt(position, userInfo);
            userListAdapter.notifyDataSetChanged();
        }
    }

    public void updateListView(List<UserInfo> userList) {
        // Unbinding sets irc to null, so a reply that arrives after the view is gone is dropped
        // here.
        if (irc == null) return;
        Logger.d("returnCardListData:mStartPage=" + mStartPage + " " + (userList == null || userList.size() == 0) + " userList=" + userList);
        if (userList == null || userList.size() == 0) {
            // The empty tip is shown only on a refresh or on page 1; an empty load-more page just
            // ends the list below.
            if (userListAdapter.getPageBean().isRefresh() || mStartPage == 1) {
                loadedTip.setLoadingTip(LoadingTip.LoadStatus.empty);
            }
        }
        if (userList != null) {
            // If PAGE_SIZE were 10, a reply of 10 moves mStartPage from 1 to 2 and hides the
            // footer, while a reply of 7 disables load-more and shows the end footer.
            if (userList.size() >= AppConstant.PAGE_SIZE) {
                mStartPage++;
                irc.setLoadMoreStatus(LoadMoreFooterView.Status.GONE);
            } else {
                irc.setLoadMoreEnabled(false);
                irc.setLoadMoreStatus(LoadMoreFooterView.Status.THE_END);

            }
            // A refresh replaces all rows and stops the pull spinner; load-more appends.
            if (userListAdapter.getPageBean().isRefresh()) {
                irc.setRefreshing(false);
                userListAdapter.replaceAll(userList);
            } else {
                userListAdapter.addAll(userList);
            }
        }

    }


    public void scrolltoTop() {
        irc.smoothScrollToPosition(0);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1 and re-enables load-more that an earlier short page
        // disabled.
        userListAdapter.getPageBean().setRefresh(true);
        irc.setLoadMoreEnabled(true);
        irc.setRefreshing(true);
        mStartPage = 1;
        requestUserList();

    }

    @Override
    public void onLoadMore(View loadMoreView) {
        // Uses the current mStartPage, which the last full page has already advanced.
        userListAdapter.getPageBean().setRefresh(false);
        irc.setLoadMoreStatus(LoadMoreFooterView.Status.LOADING);
        requestUserList();
    }


    public void showLoading(String msg) {
        // The full-screen loading tip appears only for a refresh over an empty list; otherwise the
        // pull spinner or the footer shows progress.
        if (userListAdapter.getPageBean().isRefresh() && userListAdapter.getSize() <= 0) {
            if (loadedTip == null) return;
            loadedTip.setLoadingTip(LoadingTip.LoadStatus.loading);
        }
    }

    public void stopLoading() {
        if (loadedTip == null) return;
        loadedTip.setLoadingTip(LoadingTip.LoadStatus.finish);
    }

    public void showErrorTip(String msg) {
        if (irc == null) return;
        Logger.d("showErrorTip:" + msg);
        // On a refresh, the spinner always stops and the full-screen error appears only when no
        // rows are shown; on load-more, only the footer shows the error.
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


    private PopupWindow mPopupWindow;
    private LinearLayout popupLayout;
    private ListView rootListView;
    private FrameLayout subLayout;
    private ListView subListView;
    /**
     * Index into allCropList of the highlighted parent, kept between openings so the popup reopens
     * on the same parent.
     */
    private int selectedPosition = 0;

    private void showPopBtn() {
        // The popup needs the crop cache, so it is not opened while that cache is empty.
        if (AppCache.getInstance().getCropTypeList() == null || AppCache.getInstance().getCropTypeList().size() == 0) {
            showLongToast("正在获取作物中,请稍后再试!");
            return;
        }
        // Swaps the arrow icon while the popup is open; the dismiss listener swaps it back.
        imageView.setImageResource(R.mipmap.icon_sla);
        popupLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_crop, null, false);
        rootListView = (ListView) popupLayout.findViewById(R.id.root_listview);
        final RootListViewAdapter adapter = new RootListViewAdapter(getContext());
        allCropList = AppCache.getInstance().getCropTypeList();
        adapter.setItems(allCropList);
        rootListView.setAdapter(adapter);
        subLayout = (FrameLayout) popupLayout.findViewById(R.id.sub_popupwindow);
        subListView = (ListView) popupLayout.findViewById(R.id.sub_listview);
        subLayout.setVisibility(View.INVISIBLE);
        int height = ScreenUtil.getScreenHeight(getContext());
        int[] location = new int[2];
        txtSort.getLocationOnScreen(location);
        Rect rect = new Rect();
        txtSort.getGlobalVisibleRect(rect);
        Logger.d("height:" + height + "getLocationOnScreen:" + location[0] + "," + location[1] + "  Rect:" + rect + "  " + rect.height());
        // The height is the space below the header: screen height minus the top y of txtSort, its
        // height and 50 px, e.g. 1920 - 300 - 60 - 50 = 1510.
        mPopupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, height - location[1] - rect.height() - 50, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShow = false;
                imageView.setImageResource(R.mipmap.icon_xiala);

            }
        });
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.showAsDropDown(txtSort, -5, 50);

        mPopupWindow.update();
        adapter.setSelectedPosition(selectedPosition);
        adapter.notifyDataSetInvalidated();
        // Posted so it runs after the list is laid out; it restores the remembered parent and
        // shows its children at once.
        rootListView.post(new Runnable() {
            @Override
            public void run() {
                rootListView.requestFocusFromTouch();
                rootListView.setSelection(selectedPosition);
                CropTypeBean cropTypeBean = allCropList.get(selectedPosition);
                if (subAdapter == null) {
                    subAdapter = new SubListViewAdapter(getContext(), cropTypeBean.cropTypes, selectedPosition);
                } else {
                    subAdapter.reloadList(cropTypeBean.cropTypes);
                }
                // Passing the current crop id lets the child adapter mark the active choice.
                subAdapter.selectCropId = selectCropId;
                subListView.setAdapter(subAdapter);
                subLayout.setVisibility(View.VISIBLE);
                subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        popupLayout.setVisibility(View.GONE);
                        mPopupWindow.dismiss();
                        // Reads the crop through selectedPosition and the tapped child index, so
                        // selectedPosition must still name the parent whose children are shown.
                        selectCropId = allCropList.get(selectedPosition).cropTypes.get(position).getId();
                        subAdapter.selectCropId = selectCropId;
                        subAdapter.notifyDataSetChanged();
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
        // Tapping a parent moves the highlight, remembers the index and swaps the child list to
        // that parent's crops.
        rootListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                adapter.setSelectedPosition(position);
                adapter.notifyDataSetInvalidated();
                selectedPosition = position;
                CropTypeBean cropBean = allCropList.get(position);
                if (subAdapter == null) {
                    subAdapter = new SubListViewAdapter(getContext(), cropBean.cropTypes, selectedPosition);
                } else {
                    subAdapter.reloadList(cropBean.cropTypes);
                }
                subAdapter.selectCropId = selectCropId;
                subListView.setAdapter(subAdapter);
                subLayout.setVisibility(View.VISIBLE);
                subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        subAdapter.notifyDataSetChanged();
                        popupLayout.setVisibility(View.GONE);
                        mPopupWindow.dismiss();

                        // Same reset as the posted handler: store the crop, show its name and
                        // reload from page 1 as a refresh.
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

    boolean isShow = false;


    /**
     * Sets the name filter and reloads page 1 with the pull spinner shown; it needs
     * userListAdapter and irc, so it only works after initView.
     */
    public void updateTitle(String realName) {
        this.realName = realName;
        userListAdapter.getPageBean().setRefresh(true);
        irc.setLoadMoreEnabled(true);
        mStartPage = 1;
        irc.setRefreshing(true);
        requestUserList();
    }
}
