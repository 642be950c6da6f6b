/*
 * Shows one expert's profile and lets the signed-in user follow or unfollow that expert or post a
 * question to them. initPresenter reads the expert id from the launching Intent and the user id
 * from AppCache, finishes the screen if either is empty, and otherwise asks the server for the
 * expert detail. On success the response is kept in userInfo, and loadExpertInfo fills the header,
 * counts, crops, area and answer list. The head-icon tap, the question button and focusExpert each
 * return early while userBean is null, so they do nothing until the detail has loaded. A
 * successful follow request flips the follow flag and adjusts the fan count locally rather than
 * reloading the detail.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.CropTypeBean;
import cn.jalrobex.newagriculture.bean.UserBean;
import cn.jalrobex.newagriculture.bean.UserInfo;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.request.FollowExpertRequest;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.ui.adapter.AnswerListAdapter;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.universaladapter.recyclerview.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.reflect.TypeToken;
import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.commonutils.JsonUtils;
import com.jalrobex.common.commonutils.StringUtils;
import com.jalrobex.common.commonwidget.FullyLinearLayoutManager;
import com.jalrobex.common.imagePager.BigImagePagerActivity;
import com.jalrobex.common.weight.GlideRoundTransform;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 专家详细
 */

public class ExpertDetailActivity extends BaseActivity implements View.OnClickListener{
	@BindView(R.id.image_sex)
	ImageView mImageSex;
	@BindView(R.id.image_headicon)
	ImageView mImageHeadicon;
	@BindView(R.id.txt_nickname)
	TextView mTxtNickname;
	@BindView(R.id.txt_org)
	TextView mTxtOrg;
	@BindView(R.id.txt_address)
	TextView mTxtAddress;
	@BindView(R.id.image_focus)
	ImageView mImageFocus;
	@BindView(R.id.txt_focus)
	TextView mTxtFocus;
	@BindView(R.id.rayout_foucs)
	RelativeLayout mRayoutFoucs;
	@BindView(R.id.image_qu)
	ImageView mImageQu;
	@BindView(R.id.rayout_qu)
	RelativeLayout mRayoutQu;
	@BindView(R.id.txt_qus)
	TextView mTxtQus;
	@BindView(R.id.linear_focus)
	LinearLayout mLinearFocus;
	@BindView(R.id.txt_zan)
	TextView mTxtZan;
	@BindView(R.id.linear_collect)
	LinearLayout mLinearCollect;
	@BindView(R.id.txt_fans)
	TextView mTxtFans;
	@BindView(R.id.linear_fans)
	LinearLayout mLinearFans;
	@BindView(R.id.txt_infro)
	TextView mTxtInfro;
	@BindView(R.id.txt_crops)
	TextView mTxtCrops;
	@BindView(R.id.txt_area)
	TextView mTxtArea;
    @BindView(R.id.txt_comment_count)
    TextView mTxtCommentCount;
	@BindView(R.id.irc)
	IRecyclerView mIrc;
	/**
	 * Shown in place of the head image when loading it fails.
	 */
	private Drawable defaultIcon;
	/**
	 * Content of the expert-detail response; it stays null until that request succeeds, and later
	 * methods read it without checking.
	 */
	private UserInfo userInfo;
	String expertid;
	/**
	 * User part of userInfo, set by loadExpertInfo; the click handlers treat null as "not loaded
	 * yet" and ignore taps.
	 */
	UserBean userBean;
	AnswerListAdapter answerListAdapter;
	/**
	 * One request object reused for every follow tap; its user ids and operation type are
	 * overwritten before each send.
	 */
	FollowExpertRequest followExpertRequest=new FollowExpertRequest();

	@Override
	public void initPresenter() {
		defaultIcon = getResources().getDrawable(R.mipmap.usericon_default);
		expertid=getIntent().getStringExtra("EXPERT_ID");
		// The login check runs before the expert-id check, so a logged-out user sees the login
		// message even when the id is also missing.
		String userId = AppCache.getInstance().getUserId();
		if(StringUtils.isEmpty(userId)){
			showLongToast("登录已过期,请先登录");
			finish();
			return;
		}
		if(StringUtils.isEmpty(expertid)){
			showLongToast("数据异常,请重试!");
			finish();
			return;
		}

		// The request body is the JSON form of this map, holding the viewer's userId and the
		// expertId to look up.
		Map<String, String> map = new HashMap<>();
		map.put("userId", userId);
		map.put("expertId", expertid);
		showLoadingDialog();
		Api.getHost().getExpertDetail(JsonUtils.toJson(map)).enqueue(new BaseCallBack<BaseRespose<UserInfo>>() {
			@Override
			public void onFailure(Call<BaseRespose<UserInfo>> call, Throwable e) {
				super.onFailure(call, e);
				dismissLoadingDialog();
				showLongToast("网络异常,请重试");
				finish();
			}

			@Override
			public void onBaseResponse(Call<BaseRespose<UserInfo>> call, BaseRespose<UserInfo> respose) {
				super.onBaseResponse(call, respose);
				dismissLoadingDialog();
				// A null response or a network failure finishes the screen, because there is
				// nothing to show.
				if (respose == null) {
					showLongToast("网络异常,请重试");
					finish();
					return;
				}
				// When the server answers but reports failure or has no content, only a toast is
				// shown and the screen stays open with its views unfilled.
				if (respose.success() && respose.content != null) {
					userInfo = respose.content;
					loadExpertInfo();
				} else {
					showLongToast("获取专家信息异常,请重试");
				}
			}
		});

	}

	@Override
	public void initView() {
		setToolBarInfo(true, "专家详细", null, null);
		mRayoutQu.setOnClickListener(this);
		mRayoutFoucs.setOnClickListener(this);
		// Opens the full-screen image viewer on a one-picture list at index 0; taps before the
		// detail loads are ignored.
		mImageHeadicon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(userBean==null){return;}
				List<String> picList = new ArrayList<String>();
				picList.add(userBean.getPicImg());
				BigImagePagerActivity.startImagePagerActivity(ExpertDetailActivity.this, picList, 0);
			}
		});
	}

	/**
	 * Fills every view from userInfo; it needs userInfo to be non-null and runs only from the
	 * detail request's success path.
	 */
	private void loadExpertInfo() {
		userBean=userInfo.getUser();
		// Without a user object nothing else is filled, including the follow state, the counts and
		// the answer list.
		if(userBean==null){return;}
		if (StringUtils.isNotEmpty(userBean.getPicImg())) {
			setHeadIcon(userBean.getPicImg());
		}
		// Any sex value other than exactly "MALE", including null, shows the second icon.
		if("MALE".equals(userBean.getSex())){
			mImageSex.setImageResource(R.mipmap.nan);
		}else{
			mImageSex.setImageResource(R.mipmap.nv);
		}
		mTxtNickname.setText(userInfo.getRealName()+"(权威专家) ");
		// Province, city and district are added only when the province is non-empty; the street
		// address is always appended. For example "A", "B", "C" and "D" give "ABCD", while an
		// empty province gives just "D".
		String address="";
		if(StringUtils.isNotEmpty(userBean.getProvinceName())){
			address+=userBean.getProvinceName();
			address+=userBean.getCityName();
			address+=userBean.getDistrictName();
		}
		address+=userBean.getAddress();
		mTxtAddress.setText(address);
		userInfo.getForums();
		// The empty-string prefix turns the value into text, so setText displays it rather than
		// treating a number as a resource id.
		mTxtQus.setText(""+userInfo.getReplyCount());
		mTxtInfro.setText(userInfo.getIntro());
		String crops=userInfo.getCrops();
		Logger.d("CROPS="+crops);
		ArrayList<CropTypeBean> cropTypeBeanList=null;
		// The crops field holds a JSON array of CropTypeBean; a parse error is caught and logged,
		// which leaves the list null.
		if(StringUtils.isNotEmpty(crops)){
			try{
				cropTypeBeanList= JsonUtils.fromJson(crops,new TypeToken<List<CropTypeBean>>(){}.getType());
			}catch (Exception e){
				e.fillInStackTrace();
				Logger.d("error:cropTypeBeanList");
			}
		}
		// Each crop name is followed by a space, so "Rice" and "Wheat" give "Rice Wheat ". A null
		// list (no crops text, or bad JSON) shows the placeholder, but an empty array "[]" leaves
		// the text blank.
		String cropsInfo="";
		if(cropTypeBeanList!=null){
			for(CropTypeBean cropTypeBean:cropTypeBeanList){
				cropsInfo+=cropTypeBean.getCropName()+" ";
			}
		}else{
			cropsInfo="暂无擅长作物";
		}
		mTxtCrops.setText(cropsInfo);
		// The area comes from userInfo's own province, city and district, not from the user's
		// address, and is blank when the province is empty.
		String area="";
		if(StringUtils.isNotEmpty(userInfo.getProvinceName())){
			area+=userInfo.getProvinceName();
			area+=userInfo.getCityName();
			area+=userInfo.getDistrictName();
		}
		mTxtArea.setText(area);
		//关注专家
		setIsFocusInfo();
		Logger.d("回复数:"+userInfo.getForums().size());
		// The answer list does not page: pull-to-refresh and load-more are off, and nested
		// scrolling is off so the enclosing page handles scrolling.
		mIrc.setRefreshEnabled(false);
		mIrc.setLoadMoreEnabled(false);
		mIrc.setNestedScrollingEnabled(false);
		mIrc.setLayoutManager(new FullyLinearLayoutManager(this));
		Logger.d("forumCount="+userInfo.getForums().size()
				+"   forumReplyCount="+userInfo.getForumReplies().size());
		// The adapter receives both the forum list and the reply list.
		answerListAdapter = new AnswerListAdapter(this,userInfo.getForums(),userInfo.getForumReplies());
		mIrc.setAdapter(answerListAdapter);
		answerListAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public boolean onItemLongClick(ViewGroup parent, View view, Object object, int position) {
				return false;
			}

			@Override
			public void onItemClick(ViewGroup parent, View view, Object object, int position) {
				// Opens the post detail with the tapped item and its position.
				Intent intent=new Intent(ExpertDetailActivity.this,CardDetailActivity.class);
				intent.putExtra("CARD_INFO",answerListAdapter.get(position));
				intent.putExtra("CARD_POSITION",position);
				startActivity(intent);
			}
		});
		mTxtZan.setText(""+userInfo.getPriasedCount());
		mTxtFans.setText(""+userInfo.getFollowCount());
	}

	/**
	 * Sets the follow text and icon from userInfo's follow flag; called after loading and again
	 * after each successful follow or unfollow.
	 */
	private void setIsFocusInfo() {
		if(userInfo.isIsFollow()){
			mTxtFocus.setText("已关注");
			mImageFocus.setImageResource(R.mipmap.icon_hascollect);
		}else{
			mTxtFocus.setText("关注");
			mImageFocus.setImageResource(R.mipmap.icon_collect);
		}
	}

	/**
	 * Crops the image to fill the view, then applies the rounded transform.
	 */
	private void setHeadIcon(String path) {
		Glide.with(this).load(path)
				.transform(new CenterCrop(this), new GlideRoundTransform(this, 50))
				.into(mImageHeadicon).onLoadFailed(null, defaultIcon);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends "DELETE" when the expert is already followed and "CREATE" otherwise, refusing when the
	 * viewer's id equals the expert's id.
	 */
	private void focusExpert(){
		if(!AppCache.getInstance().hasLogin()){
			showLongToast("请先登录");
			return;
		}
		if(userBean==null){return;}
		String type;
		if(userInfo.isIsFollow()){
			type="DELETE";
		}else{
			type="CREATE";
		}
		followExpertRequest.sourceUserId=AppCache.getInstance().getUserId();
		followExpertRequest.setOperationType(type);
		followExpertRequest.targetUserId=userBean.getId();
		if(followExpertRequest.sourceUserId.equals(followExpertRequest.targetUserId)){
			showLongToast("不能关注自己!");
			return;
		}
		showLoadingDialog();
		Api.getHost().followUser(followExpertRequest.getRequestBody()).enqueue(new BaseCallBack<BaseRespose>() {
			@Override
			public void onFailure(Call<BaseRespose> call, Throwable e) {
				super.onFailure(call, e);
				dismissLoadingDialog();
				showLongToast("网络异常,请稍后重试!");
			}

			@Override
			public void onBaseResponse(Call<BaseRespose> call, BaseRespose respose) {
				super.onBaseResponse(call, respose);
				dismissLoadingDialog();
				if(respose==null){
					showLongToast("网络异常,请稍后重试!");
					return;
				}
				if(respose.success()){
					showLongToast("操作成功");
					// The count is adjusted before the flag is flipped, because the flag still
					// says what was just undone or done. For example, followed with 10 fans gives
					// 9 and not-followed.
					if(userInfo.isIsFollow()){
						userInfo.setFollowCount(userInfo.getFollowCount()-1);
					}else{
						userInfo.setFollowCount(userInfo.getFollowCount()+1);
					}
					userInfo.setIsFollow(!userInfo.isIsFollow());
					setIsFocusInfo();
					mTxtFans.setText(""+userInfo.getFollowCount());
				}else{
					// On a server-side refusal the local flag and count stay unchanged and the
					// server's message is shown.
					showLongToast(respose.message);
				}
			}
		});

	}

	@Override
	public void onClick(View view) {
		// The question button needs a login and loaded data, and passes the expert's user id to
		// SendCardActivity as EXPERT_ID.
		if (view.getId() == R.id.rayout_qu) {
			if (!AppCache.getInstance().hasLogin()) {
				showLongToast("请先登录");
				return;
			}
			if (userBean == null) {
				return;
			}
			Intent intent = new Intent(mContext, SendCardActivity.class);
			intent.putExtra("EXPERT_ID", userInfo.getUser().getId());
			startActivity(intent);
		} else if (view.getId() == R.id.rayout_foucs) {
			focusExpert();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_expert_detail;
	}
}
