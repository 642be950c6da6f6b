/*
 * Shows a crop's diseases and pests as two list pages in a ViewPager, and lets a logged-in user
 * follow or unfollow the crop from the toolbar action. initView reads the crop id, name and follow
 * state from the launching intent and builds one CropPestListFragment per pest type. It also wires
 * the two tab labels and the pager so that either one moves the other. collectCropRequest sends a
 * CREATE or DELETE follow request chosen from isCollected. On success it flips that flag, sets the
 * activity result, adjusts the cached user's collect count, posts an update event and relabels the
 * toolbar action.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.UserBean;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.config.AppConstant;
import cn.jalrobex.newagriculture.event.MessageEvent;
import cn.jalrobex.newagriculture.request.FollowRequest;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.ui.fragment.CropPestListFragment;

import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.base.BaseFragmentAdapter;
import com.jalrobex.common.basebean.BaseRespose;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

//作物病虫害详情
public class CropPestActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the CROP_ID extra; it is sent with every follow request and passed to both list
     * fragments.
     */
    String cropId;
    /**
     * Holds the CROP_NAME extra with the 病虫害 suffix appended in initView, and is reused as the
     * toolbar title after each follow change.
     */
    String cropName;
    @BindView(R.id.txt_image)
    TextView txtDisease;
    @BindView(R.id.txt_video)
    TextView txtBug;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private BaseFragmentAdapter fragmentAdapter;

    FollowRequest followRequest = new FollowRequest();
    /**
     * True while the disease page (index 0) is showing; both the tab clicks and the page-change
     * listener keep it in step with the pager.
     */
    boolean isSelectBinghai = true;
    /**
     * Starts from the IS_COLLECTION extra (false when absent). Each successful request flips it, and
     * it decides whether the next request is CREATE or DELETE.
     */
    private boolean isCollected = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_crop_pest;
    }


    @Override
    public void initPresenter() {

    }

    /**
     * Becomes true once a DELETE succeeds, and nothing in this class sets it back.
     */
    boolean hasRemove = false;

    @Override
    public void initView() {
        cropName = getIntent().getStringExtra("CROP_NAME");
        cropId = getIntent().getStringExtra("CROP_ID");
        isCollected = getIntent().getBooleanExtra("IS_COLLECTION", false);

        // The suffix is added before the fragments are built, so they receive the same suffixed
        // name; a CROP_NAME of "Rice" gives the title "Rice病虫害".
        cropName = cropName + "病虫害";
        // The action label mirrors the incoming state: 取消收藏 when already collected, 收藏 otherwise;
        // users who are not logged in get a toast and no request is sent.
        setToolBarInfo(true, cropName, isCollected ? "取消收藏" : "收藏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppCache.getInstance().hasLogin()) {
                    showLongToast("请先登录");
                    return;
                }
                collectCropRequest();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(this);
        List<String> titleList = new ArrayList<>();
        titleList.add("病害");
        titleList.add("虫害");

        List<Fragment> fragments = new ArrayList<>();
        // Index 0 gets the disease fragment and index 1 the bug fragment, which are the positions
        // the tab clicks and onPageSelected rely on.
        for (int i = 0; i < titleList.size(); i++) {
            if (i == 0) {
                fragments.add(createListFragments(AppConstant.PEST_TYPE_DISEASE));
            } else if (i == 1) {
                fragments.add(createListFragments(AppConstant.PEST_TYPE_BUG));
            }
        }
        // titleList supplies the page titles to the adapter in the same order as fragments.
        fragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragments, titleList);
        viewPager.setAdapter(fragmentAdapter);

        txtDisease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelectBinghai = true;

                txtDisease.setBackgroundResource(R.drawable.bg_checked_bar_left);
                txtBug.setBackgroundResource(R.drawable.bg_unchecked_bar_right);
                // When the page actually changes, setCurrentItem also fires onPageSelected, which
                // applies the same backgrounds again.
                viewPager.setCurrentItem(0);
            }
        });

        txtBug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelectBinghai = false;

                txtDisease.setBackgroundResource(R.drawable.bg_unchecked_bar_left);
                txtBug.setBackgroundResource(R.drawable.bg_checked_bar_right);
                viewPager.setCurrentItem(1);
            }
        });


        setPageChangeListener();
    }

    /**
     * Keeps the tab backgrounds and isSelectBinghai in step when the user swipes; any position
     * other than 0 is treated as the bug page.
     */
    private void setPageChangeListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    isSelectBinghai = true;
                    txtDisease.setBackgroundResource(R.drawable.bg_checked_bar_left);
                    txtBug.setBackgroundResource(R.drawable.bg_unchecked_bar_right);
                } else {
                    isSelectBinghai = false;
                    txtDisease.setBackgroundResource(R.drawable.bg_unchecked_bar_left);
                    txtBug.setBackgroundResource(R.drawable.bg_checked_bar_right);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    /**
     * The loading dialog shown here is dismissed in both the failure callback and the response
     * callback.
     */
    private void collectCropRequest() {
        showLoadingDialog();
        // An already collected crop sends DELETE; otherwise CREATE.
        if (isCollected) {
            followRequest.operationType = "DELETE";
        } else {
            followRequest.operationType = "CREATE";
        }
        followRequest.cropId = cropId;
        followRequest.userId = AppCache.getInstance().getUserId();
        // The call is asynchronous, so the callbacks below run later and read isCollected as it is
        // at that time.
        Api.getHost().follow("followUserCrop", followRequest.getRequestBody())
                .enqueue(new BaseCallBack<BaseRespose>() {
                    @Override
                    public void onFailure(Call<BaseRespose> call, Throwable t) {
                        super.onFailure(call, t);
                        dismissLoadingDialog();
                        showLongToast(R.string.net_error);
                    }

                    @Override
                    public void onBaseResponse(Call<BaseRespose> call, BaseRespose response) {
                        super.onBaseResponse(call, response);
                        dismissLoadingDialog();
                        // A null response is reported the same way as a network failure.
                        if (response == null) {
                            showLongToast(R.string.net_error);
                            return;
                        }
                        if (response.success()) {
                            // The flag flips only after the server reports success, so a failed
                            // request leaves the label and the next operation unchanged.
                            if (isCollected) {
                                hasRemove = true;
                            }
                            isCollected = !isCollected;
                            // A removal hands USER_POSITION back, so the caller's list can drop the crop.
                            setResult(isCollected ? RESULT_CANCELED : RESULT_OK, new Intent()
                                    .putExtra("USER_POSITION", getIntent().getIntExtra("USER_POSITION", -1)));
                            // The cached user's collect count moves by one in the direction of the
                            // change and is saved back; the EVENT_UPDATE_USER_RELATIONCOUNT event
                            // then lets listeners refresh it.
                            UserBean curUserInfo = AppCache.getInstance().getCurUserInfo();
                            String title = "";
                            if (isCollected) {
                                title = "取消收藏";
                                showLongToast("收藏成功!");
                                curUserInfo.collectCount++;
                            } else {
                                title = "收藏";
                                showLongToast("取消收藏成功!");
                                curUserInfo.collectCount--;
                            }
                            AppCache.getInstance().setCurUserInfo(curUserInfo);
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.EVENT_UPDATE_USER_RELATIONCOUNT, ""));
                            // The toolbar is rebuilt with the new label, and the back button
                            // listener is attached again afterwards, in the same order as in
                            // initView.
                            setToolBarInfo(true, cropName, title, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    collectCropRequest();
                                }
                            });
                            findViewById(R.id.iv_back).setOnClickListener(CropPestActivity.this);
                        } else {
                            showLongToast(response.message);
                        }
                    }
                });
    }

    /**
     * Packs the crop id, the suffixed crop name and the pest type into the fragment's arguments.
     */
    private CropPestListFragment createListFragments(int pestType) {
        CropPestListFragment fragment = new CropPestListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CROP_ID", cropId);
        bundle.putString("CROP_NAME", cropName);
        bundle.putInt("PEST_TYPE", pestType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only the back button is registered with this listener, so every click closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

}
