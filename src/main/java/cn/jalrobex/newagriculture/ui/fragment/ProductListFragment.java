/*
 * Shows a paged, three-column grid of products for one category, fetched from a remote API.
 * initView, onRefresh and searchCardByKeyWords reset to page 1, set the refresh flag held in the
 * adapter's page bean, and call requestProductLst; onLoadMore clears that flag and requests the
 * current mStartPage. The request object is filled in, serialized to JSON and sent, and a
 * successful reply goes to returnCardListData. That method advances or ends paging, then either
 * replaces or appends the adapter's items depending on the refresh flag. Tapping an item opens a
 * web view showing that product's content.
 */
package cn.jalrobex.newagriculture.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.ProductBean;
import cn.jalrobex.newagriculture.request.ProductListRequest;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.response.ProductListResponse;
import cn.jalrobex.newagriculture.ui.activity.WebViewActiviy;
import cn.jalrobex.newagriculture.ui.adapter.ProductListAdapter;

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
import java.util.List;

import retrofit2.Call;

public class ProductListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.irc)
    IRecyclerView irc;
    @BindView(R.id.loadedTip)
    LoadingTip loadedTip;

    /**
     * Passed to the adapter when it is created, and checked in returnCardListData to decide
     * whether the empty tip should show.
     */
    private List<ProductBean> datas = new ArrayList<ProductBean>();
    private ProductListAdapter productListAdapter;

    /**
     * One-based number of the next page to request; reset to 1 on refresh or search, and
     * incremented only after a full page arrives.
     */
    private int mStartPage = 1;
    /**
     * Serves both as the requested page size and as the threshold for a full page.
     */
    private int pageSize = 20;
    private String proType;
    private String proTypeName;
    /**
     * Reused across requests, so every field is overwritten on each call; this is why proTitle is
     * set to null explicitly when there is no keyword.
     */
    ProductListRequest productListRequest = new ProductListRequest();

    public String keyWords = "";


    @Override
    public void initPresenter() {
        // Requires fragment arguments carrying both keys; proType is sent as the category, and
        // proTypeName is used in titles.
        proType = getArguments().getString("PRODUCT_TYPE");
        proTypeName = getArguments().getString("PRODUCT_TYPE_NAME");
    }

    @Override
    protected void initView() {
        Logger.d("initView ");
        irc.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Created only once, so a repeated initView reuses the existing adapter and its items.
        if (productListAdapter == null) {
            productListAdapter = new ProductListAdapter(getContext(), datas);
        }
        irc.setAdapter(productListAdapter);
        irc.setOnRefreshListener(this);
        irc.setOnLoadMoreListener(this);
        irc.setLoadMoreEnabled(true);
        irc.setRefreshEnabled(true);
        // The flag is set before the first request so that the result replaces the list instead of
        // being appended.
        productListAdapter.getPageBean().setRefresh(true);
        mStartPage = 1;
        requestProductLst();
        productListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                Intent intent = new Intent(getContext(), WebViewActiviy.class);
                ProductBean bean = productListAdapter.get(position);

                // Joins the category name and the product title, for example "Fruit-Apple".
                intent.putExtra("title", proTypeName + "-" + bean.getProTitle());
                intent.putExtra("content", bean.getProContent());
                intent.putExtra("type", proTypeName);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                return false;
            }
        });
    }

    public void returnCardListData(List<ProductBean> productList,
                                   int totalrecord) {
        // The reply can arrive after the views are unbound, when the binding has set irc to null.
        if (irc == null) {
            return;
        }
        Logger.d("returnCardListData:mStartPage=" + mStartPage + " " + (productList == null || productList.size() == 0) + " cardItemList=" + productList);
        // An empty first page or refresh shows the empty tip only if no items are held yet; any
        // non-empty result hides the loading tip.
        if ((productList == null || productList.size() == 0) && (productListAdapter.getPageBean().isRefresh() || mStartPage == 1)) {
            if (datas == null || datas.size() == 0)
                loadedTip.setLoadingTip(LoadingTip.LoadStatus.empty);
        } else {
            stopLoading();
        }

        if (productList != null) {
            // A full page of 20 means more may exist, so the next page is queued; a shorter page
            // ends paging at once.
            if (productList.size() >= pageSize) {
                mStartPage++;
                irc.setLoadMoreStatus(LoadMoreFooterView.Status.GONE);
            } else {
                irc.setLoadMoreEnabled(false);
                irc.setLoadMoreStatus(LoadMoreFooterView.Status.THE_END);
            }

            // stop paging once all pages of totalrecord have been loaded
            if ((totalrecord % pageSize == 0 && mStartPage > (totalrecord / pageSize)) || mStartPage > (totalrecord / pageSize) + 1) {
                // With a pageSize of 20 and 40 records, page 2 leaves mStartPage at
                // 3 > 2, so paging ends. With 45 records it ends once mStartPage exceeds 3.
                irc.setLoadMoreEnabled(false);
                irc.setLoadMoreStatus(LoadMoreFooterView.Status.THE_END);
            }

            // On refresh the spinner stops and the list is replaced; on load-more the new items
            // are appended.
            if (productListAdapter.getPageBean().isRefresh()) {
                irc.setRefreshing(false);
                productListAdapter.replaceAll(productList);
            } else {
                productListAdapter.addAll(productList);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is re-enabled because an earlier end of data may have turned it off.
        irc.setLoadMoreEnabled(true);
        productListAdapter.getPageBean().setRefresh(true);
        mStartPage = 1;
        irc.setRefreshing(true);
        requestProductLst();
    }

    /**
     * Sends whatever page mStartPage holds and never changes it; callers set the page and the
     * refresh flag first.
     */
    private void requestProductLst() {
        showLoadingDialog();

        productListRequest.setPageSize(pageSize);
        productListRequest.setPageNumber(mStartPage);
        productListRequest.setProCategory(proType);
        // A blank keyword clears any title filter left on the reused request from an earlier
        // search.
        if (StringUtils.isNotEmpty(keyWords)) {
            productListRequest.setProTitle(keyWords);
        } else {
            productListRequest.setProTitle(null);
        }

        String requestJson = JsonUtils.toJson(productListRequest);

        Logger.d("request=" + requestJson);
        Api.getHost().getProductList(requestJson)
                .enqueue(new BaseCallBack<BaseRespose<ProductListResponse>>() {
                    @Override
                    public void onFailure(Call<BaseRespose<ProductListResponse>> call, Throwable t) {
                        super.onFailure(call, t);
                        dismissLoadingDialog();
                        showLongToast("获取科研成果失败,请重试");
                        showErrorTip("获取科研成果失败,请重试");
                    }

                    @Override
                    public void onBaseResponse(Call<BaseRespose<ProductListResponse>> call, BaseRespose<ProductListResponse> response) {
                        super.onBaseResponse(call, response);

                        dismissLoadingDialog();
                        // A missing body, content or result list is reported as a network error
                        // before the success flag is checked.
                        if (response == null || response.content == null || response.content.resultlist == null) {
                            showLongToast("网络异常,请重试!");
                            showErrorTip("网络异常,请重试!");
                            return;
                        }
                        if (response.success()) {
                            returnCardListData(response.content.resultlist, response.content.totalrecord);
                        } else {
                            showLongToast(response.message);
                            showErrorTip(response.message);
                        }
                    }
                });
    }

    @Override
    public void onLoadMore(View loadMoreView) {
        // mStartPage is left as is, because returnCardListData already advanced it after the
        // previous full page.
        productListAdapter.getPageBean().setRefresh(false);
        irc.setLoadMoreStatus(LoadMoreFooterView.Status.LOADING);
        requestProductLst();
    }


    public void showLoading(String msg) {

        // The loading tip appears only during a refresh with an empty list, so existing items stay
        // visible.
        if (productListAdapter.getPageBean().isRefresh()) {
            if (productListAdapter.getSize() <= 0) {
                loadedTip.setLoadingTip(LoadingTip.LoadStatus.loading);
            }
        }
    }


    public void stopLoading() {

        loadedTip.setLoadingTip(LoadingTip.LoadStatus.finish);
    }


    public void showErrorTip(String msg) {
        Logger.d("showErrorTip:" + msg);
        // During a refresh the error tip replaces only an empty list and the spinner stops; during
        // load-more the footer shows an error instead.
        if (productListAdapter.getPageBean().isRefresh()) {
            if (productListAdapter.getSize() <= 0) {
                loadedTip.setLoadingTip(LoadingTip.LoadStatus.error);
                loadedTip.setTips(msg);
            }
            irc.setRefreshing(false);
        } else {
            irc.setLoadMoreStatus(LoadMoreFooterView.Status.ERROR);
        }
    }

    /**
     * Works like onRefresh, but first stores the keyword so the request filters by product title.
     */
    public void searchCardByKeyWords(String keyWords) {
        this.keyWords = keyWords;
        irc.setLoadMoreEnabled(true);
        productListAdapter.getPageBean().setRefresh(true);
        mStartPage = 1;
        irc.setRefreshing(true);
        requestProductLst();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_product_list;
    }

}
