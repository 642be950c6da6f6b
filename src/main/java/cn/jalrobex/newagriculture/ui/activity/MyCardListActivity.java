/*
 * Shows the signed-in user's profile header (avatar, sex icon, nickname, crops, address, expert
 * badge) above a paged list of that user's cards fetched through the presenter. initPresenter must
 * run first: it reads the cached user into userBean and registers for EventBus events, and
 * initView then fills the header from that snapshot and requests the first page. Pages come back
 * through returnCardListData, which appends or replaces adapter rows and moves mStartPage forward.
 * onMessageEvent refreshes the header when avatar or crop changes are posted, and onActivityResult
 * puts an edited card from the detail screen back at its row.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.jalrobex.newagriculture.MyCropInfo;
import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.bean.CardItem;
import cn.jalrobex.newagriculture.bean.CropTypeBean;
import cn.jalrobex.newagriculture.bean.UserBean;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.config.AppConstant;
import cn.jalrobex.newagriculture.contract.CardListContract;
import cn.jalrobex.newagriculture.event.MessageEvent;
import cn.jalrobex.newagriculture.model.CardListModel;
import cn.jalrobex.newagriculture.presenter.CardListPresenter;
import cn.jalrobex.newagriculture.ui.adapter.CardListAdapter;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.aspsine.irecyclerview.universaladapter.recyclerview.OnItemClickListener;
import com.aspsine.irecyclerview.widget.LoadMoreFooterView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.reflect.TypeToken;
import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.base.BaseFragmentAdapter;
import com.jalrobex.common.commonutils.JsonUtils;
import com.jalrobex.common.commonutils.StringUtils;
import com.jalrobex.common.imagePager.BigImagePagerActivity;
import com.jalrobex.common.weight.GlideRoundTransform;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCardListActivity extends BaseActivity<CardListPresenter,CardListModel> implements OnRefreshListener,
		OnLoadMoreListener,CardListContract.View,View.OnClickListener{

	private BaseFragmentAdapter fragmentAdapter;
	/**
	 * Built in initView over datas; every later list change goes through this adapter (addAll,
	 * replaceAll, replaceAt).
	 */
	private CardListAdapter cardListAdapter;
	@BindView(R.id.irc) IRecyclerView irc;
	@BindView(R.id.image_headicon) ImageView mImageHeadicon;
	@BindView(R.id.image_sex) ImageView mImageSex;
	@BindView(R.id.txt_nickname) TextView mTxtNickname;
	@BindView(R.id.txt_crops) TextView mTxtCrops;
	@BindView(R.id.txt_location) TextView mTxtLocation;
	@BindView(R.id.image_photo) ImageView imageViewPhoto;
	@BindView(R.id.image_renzheng) ImageView mImageRenzheng;
	@BindView(R.id.txt_expert) TextView txtExpert;
	private List<CardItem> datas = new ArrayList<>();
	/**
	 * Offset of the next page request; it is reset to 0 for a first load or refresh and grows only
	 * in returnCardListData.
	 */
	private int mStartPage = 0;
	/**
	 * Sent with every card request; onRefresh restores it from initCardType.
	 */
	private String cardType;

	//下拉刷新时标记类型
	private String initCardType;
	//用户Id
	private String userId = "";

	/**
	 * Used both to start CardDetailActivity and to recognise its result in onActivityResult.
	 */
	public static final int REQUEST_CARD_DETAIL = 101;
	/**
	 * Snapshot of the cached user taken once in initPresenter; initView, updateMyCropInfo and the
	 * click handlers read it without null checks, so it must be set before they run.
	 */
	private UserBean userBean;
	/**
	 * Loaded in initView and shown by setHeadIcon when the avatar image fails to load.
	 */
	Drawable defaultIcon;

	@Override public int getLayoutId() {
		return R.layout.activity_mine_card_list;
	}

	/**
	 * If no user is cached, the screen shows a toast and finishes before registering for events,
	 * and userBean stays null.
	 */
	@Override public void initPresenter() {
		mPresenter.setVM(this, mModel);
		userBean = AppCache.getInstance().getCurUserInfo();
		if (userBean == null) {
			showLongToast("获取用户信息失败,请重试!");
			finish();
			return;
		}
		//订阅事件
		try {
			// Registration lets onMessageEvent receive posts from other screens; any exception is
			// caught, so a failed or repeated registration does not crash the screen.
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			e.fillInStackTrace();
		}

	}

	//EventBus 用来监听用户信息和作物信息的变更
	@Subscribe(threadMode = ThreadMode.MAIN) public void onMessageEvent(MessageEvent event) {
		Logger.d("onMessageEvent:" + event.code);
		//code=1 修改用户信息成功
		if (event.code == MessageEvent.EVENT_UPDATE_HEADICON) {
			// Reads the cache again instead of userBean, so the header shows the latest avatar and
			// nickname; an empty picture URL leaves the current avatar in place.
			UserBean curUserInfo = AppCache.getInstance().getCurUserInfo();
			if (StringUtils.isNotEmpty(curUserInfo.getPicImg())) {
				setHeadIcon(curUserInfo.getPicImg());
			}
			mTxtNickname.setText(curUserInfo.getNickName());
		} else if (event.code == MessageEvent.EVENT_UPDATE_MYCROP) {
			// Rebuilds the crops line, e.g. after MyCropListActivity caches a new crop list and
			// posts this event.
			updateMyCropInfo();
		}
	}

	@Override public void initView() {
		defaultIcon = getResources().getDrawable(R.mipmap.usericon_default);
		// The toolbar's right action opens the profile editor.
		setToolBarInfo(true, "我的主页", "编辑", new View.OnClickListener() {
			@Override public void onClick(View v) {
				startActivity(EditUserActivity.class);
			}
		});
		if (!StringUtils.isEmpty(userBean.getPicImg())) {
			setHeadIcon(userBean.getPicImg());
		}
		// Any value other than exactly "MALE", null included, gets the female icon.
		if ("MALE".equals(userBean.getSex())) {
			mImageSex.setImageResource(R.mipmap.nan);
		} else {
			mImageSex.setImageResource(R.mipmap.nv);
		}
		mTxtNickname.setText(userBean.getNickName());
		updateMyCropInfo();
		String location = userBean.getAddress();
		// An empty or null address hides the location line instead of showing blank text.
		if (StringUtils.isEmpty(location)) {
			mTxtLocation.setVisibility(View.GONE);
		} else {
			mTxtLocation.setText(location);
		}
		imageViewPhoto.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				startActivity(SendCardActivity.class);
			}
		});
		// The badge and expert link are shown only when userBean.expert is set, so the expert
		// click handler below runs only when expert is non-null.
		if (userBean.expert == null) {
			mImageRenzheng.setVisibility(View.GONE);
			txtExpert.setVisibility(View.GONE);
		} else {
			mImageRenzheng.setVisibility(View.VISIBLE);
			txtExpert.setVisibility(View.VISIBLE);
		}
		cardType = "6";
		userId = AppCache.getInstance().getUserId();
		// Kept so onRefresh can return to the starting card type.
		initCardType = cardType;
		irc.setLayoutManager(new LinearLayoutManager(this));
		datas.clear();
		cardListAdapter = new CardListAdapter(this, datas);
		irc.setAdapter(cardListAdapter);
		irc.setLoadMoreEnabled(true);
		// Pull-to-refresh is off and no refresh listener is set here, so onRefresh runs only when
		// it is called directly.
		irc.setRefreshEnabled(false);
		irc.setOnLoadMoreListener(this);
		//初始化数据
		if (cardListAdapter.getSize() <= 0) {
			mStartPage = 0;
			mPresenter.getCardListDataRequest(cardType, mStartPage, "", userId);
		}
		cardListAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override public void onItemClick(ViewGroup parent, View itemView, Object item, int position) {
				Intent intent = new Intent(MyCardListActivity.this, CardDetailActivity.class);
				// The card and its row index go to the detail screen; onActivityResult reads both
				// back to replace that row.
				intent.putExtra("CARD_INFO", cardListAdapter.get(position));
				intent.putExtra("CARD_POSITION", position);
				startActivityForResult(intent, REQUEST_CARD_DETAIL);
			}

			@Override public boolean onItemLongClick(ViewGroup parent, View itemView, Object item, int position) {
				return false;
			}
		});
		mImageHeadicon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> picList = new ArrayList<>();
				// Opens the image pager with one picture, the avatar URL from the userBean
				// snapshot, starting at index 0.
				picList.add(userBean.getPicImg());
				BigImagePagerActivity.startImagePagerActivity(MyCardListActivity.this, picList, 0);
			}
		});
		txtExpert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCardListActivity.this, ExpertDetailActivity.class);
				intent.putExtra("EXPERT_ID", userBean.expert.getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * Center-crops the avatar, then rounds it with GlideRoundTransform given 50; defaultIcon is
	 * the image used on load failure.
	 */
	private void setHeadIcon(String url) {
		Glide.with(this)
				.load(url)
				.transform(new CenterCrop(this), new GlideRoundTransform(this, 50))
				.into(mImageHeadicon).onLoadFailed(null, defaultIcon);
	}

	/**
	 * Only an OK result from the detail screen is handled; a missing CARD_POSITION reads as -1 and
	 * leaves the list unchanged.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d("onActivityResult:onActivityResult=" + requestCode + " resultCode=" + resultCode);
		if (requestCode == REQUEST_CARD_DETAIL && resultCode == Activity.RESULT_OK) {
			CardItem cardItem = (CardItem)data.getSerializableExtra("CARD_INFO");
			int  position = data.getIntExtra("CARD_POSITION",-1);
			if (-1 == position) return;
			// Replaces the row at the returned position with the card sent back, then redraws the
			// list.
			cardListAdapter.replaceAt(position, cardItem);
			cardListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void returnCardListData(List<CardItem> cardItemList) {
		//界面销毁时刷新返回的是空
		if (irc == null) {
			return;
		}

		Logger.d("returnCardListData:mStartPage=" + mStartPage+" "+(cardItemList==null || cardItemList.size() == 0)+" cardItemList="+cardItemList);
		// An empty result on a refresh or on the first page returns here without touching the
		// footer, so load-more stays enabled and the list stays as it was.
		if ((cardItemList == null || cardItemList.size() == 0) && ((cardListAdapter.getPageBean().isRefresh())
				|| mStartPage == 0)) {
			return;
		}
		// A null later page also stops here; an empty non-null later page goes on, e.g. at offset
		// 40 a 0-item reply turns load-more off, shows THE_END and appends nothing.
		if (cardItemList == null) {
			return;
		}

		// A full page is 20 items. Each full page advances the offset by 20, e.g. 0, then 20, then
		// 40. A shorter page is treated as the last one and turns load-more off.
		if(cardItemList.size() >= AppConstant.PAGE_SIZE){
			irc.setLoadMoreStatus(LoadMoreFooterView.Status.GONE);
			mStartPage = mStartPage + AppConstant.PAGE_SIZE;
		}else{
			irc.setLoadMoreEnabled(false);
			irc.setLoadMoreStatus(LoadMoreFooterView.Status.THE_END);
		}

		// A refresh result replaces every row and stops the refresh spinner; a load-more result is
		// appended after the existing rows.
		if (cardListAdapter.getPageBean().isRefresh()) {
			irc.setRefreshing(false);
			cardListAdapter.replaceAll(cardItemList);
		} else {
			cardListAdapter.addAll(cardItemList);
		}
	}

	@Override
	public void showErrorTip(String error) {

	}

	@Override public void scrolltoTop() {

	}


	/**
	 * Resets to offset 0 and the starting type, and flags the page bean as refresh so the reply
	 * replaces the list rather than appending to it.
	 */
	@Override
	public void onRefresh() {

		cardType = initCardType;
		cardListAdapter.getPageBean().setRefresh(true);
		mStartPage = 0;

		irc.setRefreshing(true);
		mPresenter.getCardListDataRequest(cardType, mStartPage, "", userId);
	}

	/**
	 * Clears the refresh flag so the reply is appended, shows the loading footer and requests the
	 * page at the current offset.
	 */
	@Override
	public void onLoadMore(View loadMoreView) {

		cardListAdapter.getPageBean().setRefresh(false);
		irc.setLoadMoreStatus(LoadMoreFooterView.Status.LOADING);
		mPresenter.getCardListDataRequest(cardType, mStartPage, "", userId);
	}

	@Override
	public void showLoading(String message) {

	}

	@Override
	public void stopLoading() {

	}

	/**
	 * Undoes the registration from initPresenter; failures are caught as on register.
	 */
	@Override public void onDestroy() {
		super.onDestroy();
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	/**
	 * Fills the crops line: users without an expert record get crop names from the cached crop
	 * list, experts get names parsed from the JSON in expert.getCrops(); both join names with
	 * commas.
	 */
	private void updateMyCropInfo() {
		if (userBean.expert == null) {
			List<MyCropInfo> tempCropList = AppCache.getInstance().getMyCropList();
			if (tempCropList == null || tempCropList.size() == 0) {
				mTxtCrops.setText("暂未添加作物");
			} else {
				String tempText = "";
				int i = 0;
				for (MyCropInfo item : tempCropList) {
					tempText += item.getCropTypeName();
					// The comma is skipped for the last item, e.g. crops A, B, C give "A,B,C".
					if (i != tempCropList.size() - 1) {
						tempText += ",";
					}
					i++;
				}
				if(mTxtCrops != null) {
					mTxtCrops.setText(tempText);
				}
			}
		} else {
			ArrayList<CropTypeBean> cropList= JsonUtils.fromJson(userBean.expert.getCrops(),
					new TypeToken<List<CropTypeBean>>(){}.getType());
			if (cropList != null && cropList.size() > 0) {
				String tempText = "";
				// Counts down from the last index so only the final item has no comma, e.g. 3
				// crops give i = 2, 1, 0 and "A,B,C".
				int i = cropList.size() - 1;
				for (CropTypeBean cropTypeBean : cropList) {
					if (i == 0) {
						tempText += cropTypeBean.getCropName();
					} else {
						tempText += cropTypeBean.getCropName() + ",";
					}
					i--;
				}
				mTxtCrops.setText(tempText);
			} else {
				mTxtCrops.setText("暂无擅长作物");
			}
		}
	}

	@Override
	public void onClick(View v) {

	}
}
