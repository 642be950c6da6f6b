/*
 * Shows a pageable list of cards for one card type and one user, with an optional search header,
 * and opens a card's detail screen on click. The presenter fetches each page, and
 * returnCardListData receives it. The page bean's refresh flag then decides whether the page
 * replaces the list or is appended to it. Refresh, load-more and search all share the item offset
 * mStartPage, the current cardType and keyWords. Refresh and search reset the offset and the
 * refresh flag before they request data. A detail screen that returns RESULT_OK puts its edited
 * card back in the list at the same position.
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
import cn.jalrobex.newagriculture.bean.CardItem;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.config.AppConstant;
import cn.jalrobex.newagriculture.contract.CardListContract;
import cn.jalrobex.newagriculture.model.CardListModel;
import cn.jalrobex.newagriculture.presenter.CardListPresenter;
import cn.jalrobex.newagriculture.ui.activity.CardDetailActivity;
import cn.jalrobex.newagriculture.ui.adapter.CardListAdapter;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.aspsine.irecyclerview.universaladapter.recyclerview.OnItemClickListener;
import com.aspsine.irecyclerview.widget.LoadMoreFooterView;
import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.base.BaseFragment;
import com.jalrobex.common.commonutils.StringUtils;
import com.jalrobex.common.commonwidget.LoadingTip;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class CardListFragment extends BaseFragment<CardListPresenter,CardListModel> implements OnRefreshListener,
        OnLoadMoreListener, CardListContract.View, View.OnClickListener {
    /**
     * Type read from the arguments; onRefresh restores it after a search has switched cardType.
     */
    private String initCardType;
    private String cardType;
    private CardListAdapter cardListAdapter;
    @BindView(R.id.irc)
    IRecyclerView irc;
    @BindView(R.id.loadedTip)
    LoadingTip loadedTip;
    private List<CardItem> datas = new ArrayList<>();
    /**
     * Offset in items, not a page number: each full page adds PAGE_SIZE, so with a page size of 10
     * the third request starts at 20.
     */
    private int mStartPage = 0;
    View searchBar;
    private EditText mEditSearch;
    private boolean isShowSearchBar = true;
    private String userId = "";
    /** The keywords of the search shown, which its next pages carry; "" when no search is shown. */
    private String keyWords = "";

    /**
     * Request code for the detail screen; onActivityResult only handles results carrying it.
     */
    public static final int REQUEST_CARD_DETAIL =101;
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_cardlist;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this,mModel);

    }

    @Override
    protected void initView() {

        if(getArguments() != null){
            // CARD_TYPE is an int argument but is kept as a string because the presenter takes it
            // that way; an empty USER_ID falls back to the cached logged-in user's id.
            cardType = getArguments().getInt("CARD_TYPE")+"";
            userId = getArguments().getString("USER_ID");
            if(StringUtils.isEmpty(userId)){
                userId = AppCache.getInstance().getUserId();
            }
            initCardType = cardType;
        }
        isShowSearchBar =  getArguments().getBoolean("ISSHOW_SEARCHBAR",false);
        // The searchBar null check keeps the header from being added a second time while this
        // fragment instance still holds it.
        if(isShowSearchBar && searchBar == null){
            searchBar = View.inflate(getContext(),R.layout.bar_search,null);
            mEditSearch =  (EditText)searchBar.findViewById(R.id.edit_text);
            searchBar.findViewById(R.id.image_search).setOnClickListener(this);
            irc.addHeaderView(searchBar);
        }
        irc.setLayoutManager(new LinearLayoutManager(getContext()));
        // The shared list is emptied before the new adapter wraps it, so the first load starts
        // from an empty list.
        datas.clear();
        cardListAdapter = new CardListAdapter(getContext(), datas);
        irc.setAdapter(cardListAdapter);

        irc.setOnRefreshListener(this);
        irc.setOnLoadMoreListener(this);
        // The first page is only requested when the adapter has no items, with offset 0 and no
        // keywords.
        if (cardListAdapter.getSize() <= 0) {
            mStartPage = 0;
            ((BaseActivity)getActivity()).showLoadingDialog();
            mPresenter.getCardListDataRequest(cardType, mStartPage, "", userId);
        }

        cardListAdapter.setOnItemClickListener(new OnItemClickListener<CardItem>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, CardItem cardItem, int position) {
                Intent intent = new Intent(getContext(), CardDetailActivity.class);
                // The position goes with the card so the result can replace the same row.
                intent.putExtra("CARD_INFO",cardListAdapter.get(position));
                intent.putExtra("CARD_POSITION",position);
                startActivityForResult(intent,REQUEST_CARD_DETAIL);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, CardItem cardItem, int position) {
                return false;
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(   "onActivityResult:"+"onActivityResult="+requestCode+" resultCode="+resultCode);
        if(requestCode == REQUEST_CARD_DETAIL && resultCode == Activity.RESULT_OK){
            CardItem cardItem =(CardItem) data.getSerializableExtra("CARD_INFO");
            int position = data.getIntExtra("CARD_POSITION",-1);
            // -1 is the default for a missing position extra, and in that case nothing is
            // replaced.
            if(-1 == position) return;
            cardListAdapter.replaceAt(position,cardItem);
            cardListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void returnCardListData(List<CardItem> cardItemList) {
        // irc is null once the bindings are cleared, so a reply that arrives after that is dropped
        // before any view is touched.
        if(irc == null) return;
        Logger.d("returnCardListData:"+"mStartPage="+mStartPage+" "+(cardItemList ==null||cardItemList.size() == 0) +" cardItemList="+cardItemList);

        // The empty tip shows only when no cards come back for a refresh or the first page; an
        // empty later page keeps the list already shown.
        if ((cardItemList ==null||cardItemList.size() == 0) && (cardListAdapter.getPageBean().isRefresh() || mStartPage == 0)) {
            loadedTip.setLoadingTip(LoadingTip.LoadStatus.empty);
        } else {
            loadedTip.setLoadingTip(LoadingTip.LoadStatus.finish);
        }

        if (cardItemList != null) {
            // A full page means more may exist, so the offset moves on. A short page (for example
            // 4 items with a page size of 10) turns load-more off and shows the end footer.
            if (cardItemList.size() >= AppConstant.PAGE_SIZE) {
                irc.setLoadMoreStatus(LoadMoreFooterView.Status.GONE);
                mStartPage += AppConstant.PAGE_SIZE;
            } else {
                //没有更多数据了
                irc.setLoadMoreEnabled(false);
                irc.setLoadMoreStatus(LoadMoreFooterView.Status.THE_END);
            }
            // On refresh or search the page replaces the list and stops the spinner; on load-more
            // it is appended.
            if (cardListAdapter.getPageBean().isRefresh()) {
                irc.setRefreshing(false);
                cardListAdapter.replaceAll(cardItemList);
            } else {
                cardListAdapter.addAll(cardItemList);
            }
        }
        ((BaseActivity)getActivity()).dismissLoadingDialog();
    }

    @Override
    public void scrolltoTop(){
        irc.smoothScrollToPosition(0);
    }
    @Override
    public void onRefresh() {
        // Clears any search and goes back to the original type and empty keywords. It also turns
        // load-more back on, since a short page may have switched it off.
        if(mEditSearch != null){
            mEditSearch.setText("");
        }
        cardType = initCardType;
        keyWords = "";
        cardListAdapter.getPageBean().setRefresh(true);
        irc.setLoadMoreEnabled(true);
        irc.setRefreshing(true);
        mStartPage = 0;
        ((BaseActivity)getActivity()).showLoadingDialog();
        mPresenter.getCardListDataRequest(cardType, mStartPage, "",userId);

    }

    @Override
    public void onLoadMore(View loadMoreView) {
        cardListAdapter.getPageBean().setRefresh(false);
        irc.setLoadMoreStatus(LoadMoreFooterView.Status.LOADING);
        ((BaseActivity)getActivity()).showLoadingDialog();
        // Uses the current type and keywords, so after a search the following pages continue that
        // search from mStartPage.
        mPresenter.getCardListDataRequest(cardType, mStartPage, keyWords,userId);

    }

    @Override
    public void showLoading(String msg) {
        // The full-screen loading tip is shown only for a refresh of an empty list, so it never
        // covers cards already on screen.
        if (cardListAdapter.getPageBean().isRefresh() && cardListAdapter.getSize() <= 0) {
            loadedTip.setLoadingTip(LoadingTip.LoadStatus.loading);
        }
    }

    @Override
    public void stopLoading() {
        if (loadedTip != null) {
            loadedTip.setLoadingTip(LoadingTip.LoadStatus.finish);
        }
    }

    @Override
    public void showErrorTip(String msg) {
        // The views may already be unbound when an error arrives, and then it is ignored.
        if (cardListAdapter == null || loadedTip == null || irc == null) return;
        Logger.d("showErrorTip:" + msg);
        // A failed refresh shows the error tip with the message only when there is nothing to
        // show, and always stops the spinner. A failed load-more only marks the footer as an
        // error.
        if (cardListAdapter.getPageBean().isRefresh()){
            if (cardListAdapter.getSize() <= 0) {
                loadedTip.setLoadingTip(LoadingTip.LoadStatus.error);
                loadedTip.setTips(msg);
            }
            irc.setRefreshing(false);
        }else{
            irc.setLoadMoreStatus(LoadMoreFooterView.Status.ERROR);
        }
    }

    private void searchCardByKeyWords(String keyWords) {
        // Stored so onLoadMore sends the same keywords; the refresh flag makes the first result
        // replace the list.
        this.keyWords = keyWords;
        cardListAdapter.getPageBean().setRefresh(true);
        mStartPage = 0;
        irc.setLoadMoreEnabled(true);
        irc.setRefreshing(true);
        // A keyword search always uses type "4" and starts again at offset 0; its next pages carry
        // the same keywords.
        cardType = "4";
        mPresenter.getCardListDataRequest(cardType, mStartPage,keyWords ,userId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_search){
            String keyWords = mEditSearch.getText().toString();
            // Empty input is rejected with a toast, and no search is started.
            if(StringUtils.isEmpty(keyWords)){
                showLongToast("请输入关键字");
                return;
            }
            searchCardByKeyWords(keyWords);
        }

    }
}
