/*
 * Lets the logged-in user edit their profile and avatar, working on the UserBean held by AppCache.
 * initView connects the toolbar submit action, the avatar tap and the city picker, then
 * updateUserInfo fills the form and sets up the province, city and district holders. For the
 * avatar, PhotoPicker returns a path to onActivityResult, Luban compresses the file,
 * uploadImageFile sends it, and the returned path is stored in headIconUrl and displayed. On
 * submit, validateUserInfo copies the form into userBean and requestUpdateUserInfo posts it. A
 * "200" reply updates the cache, broadcasts an event and closes the screen. The sex picker writes
 * into userBean right away, not only on submit.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.jalrobex.newagriculture.AgrApplication;
import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.UserBean;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.event.MessageEvent;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.response.FileUploadResponse;
import cn.qqtheme.framework.picker.OptionPicker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.commonutils.JsonUtils;
import com.jalrobex.common.commonutils.StringUtils;
import com.jalrobex.common.downandupload.upload.FileUploadInfo;
import com.jalrobex.common.downandupload.upload.FileUploadManager;
import com.jalrobex.common.downandupload.upload.listener.OnUploadListener;
import com.jalrobex.common.weight.GlideRoundTransform;
import com.lljjcoder.citypickerview.model.CityInfo;
import com.lljjcoder.citypickerview.model.DistrictInfo;
import com.lljjcoder.citypickerview.model.ProvinceInfo;
import com.lljjcoder.citypickerview.widget.CityPicker;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import me.iwf.photopicker.PhotoPicker;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class EditUserActivity extends BaseActivity {

    @BindView(R.id.login_image_head)
    ImageView mLoginImageHead;
    @BindView(R.id.txt_mobile)
    TextView mTxtMobile;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.linear_phone)
    LinearLayout mLinearPhone;
    @BindView(R.id.txt_sex)
    TextView mTxtSex;
    @BindView(R.id.layout_sex)
    LinearLayout mLayoutSex;
    @BindView(R.id.et_address)
    EditText mEtAddress;
    @BindView(R.id.txt_city)
    TextView mTxtCity;
    @BindView(R.id.et_content)
    EditText mEtContent;

    private Drawable defaultIcon;//默认头像

    /**
     * Set from AppCache.getCurUserInfo(). The form and the sex picker write their values into this
     * object before the server has confirmed the update.
     */
    UserBean userBean;
    /**
     * Stays null until an upload succeeds. validateUserInfo only replaces picImg when this is
     * non-empty, so if no new avatar was uploaded the old picture is kept.
     */
    String headIconUrl; //头像上传之后的地址
    // 选择城市的Popup
    private ProvinceInfo provinceInfo;
    /**
     * These holders are first filled from userBean and then replaced by whatever the city picker
     * returns. They set the picker's starting position and supply the names that validateUserInfo
     * writes back.
     */
    private CityInfo cityInfo;
    private DistrictInfo districtInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_userinfo;
    }

    @Override
    public void initPresenter() {

        // Used as Glide's error image in setHeadIcon, so a URL that fails to load shows this
        // default avatar.
        defaultIcon = getResources().getDrawable(R.mipmap.usericon_default);
    }


    @Override
    public void initView() {

        setToolBarInfo(true, "用户信息修改", "提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交用户信息
                requestUpdateUserInfo();
            }
        });

        mLoginImageHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //修改用户头像
                uploadHeadIcon();
            }
        });

        mTxtCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on the names currently held, which are either the user's saved
                // location or the last selection made.
                CityPicker cityPicker = new CityPicker.Builder(EditUserActivity.this)
                        .textSize(20)
                        .titleTextColor("#000000")
                        .backgroundPop(0xa0000000)
                        .province(provinceInfo.provinceName)
                        .city(cityInfo.cityName)
                        .district(districtInfo.districtName)
                        .textColor(Color.parseColor("#000000"))
                        .provinceCyclic(true)
                        .cityCyclic(false)
                        .districtCyclic(false)
                        .visibleItemsCount(7)
                        .itemPadding(10)
                        .build();

                cityPicker.show();
                //监听方法，获取选择结果
                cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
                    @Override
                    public void onSelected(ProvinceInfo province, CityInfo city, DistrictInfo district) {
                        //省份
                        provinceInfo = province;
                        //城市
                        cityInfo = city;
                        //区县
                        districtInfo = district;
                        // The three names are joined with no separator; for example "A", "B" and
                        // "C" display as "ABC".
                        mTxtCity.setText(provinceInfo.provinceName + cityInfo.cityName + districtInfo.districtName);

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        // Runs after all listeners are set. If no user is cached, it closes the activity.
        updateUserInfo();

    }

    private void updateUserInfo() {


        userBean = AppCache.getInstance().getCurUserInfo();
        // Without a cached user, the user is told to log in and the screen closes. The return
        // stops the field reads below from running on a null bean.
        if (userBean == null) {
            showAlertMsg("请先登录");
            finish();
            return;
        }

        // The holders are created even when the names are null, so the null checks in
        // validateUserInfo pass and write the same names back unless the picker changed them.
        provinceInfo = new ProvinceInfo();
        provinceInfo.provinceName = userBean.getProvinceName();
        cityInfo = new CityInfo();
        cityInfo.cityName = userBean.getCityName();

        districtInfo = new DistrictInfo();
        districtInfo.districtName = userBean.getDistrictName();


        mTxtMobile.setText(userBean.getMobileNumber());

        mEtName.setText(userBean.getNickName());
        String sex = userBean.getSex();
        // Any value other than "MALE", including null, is shown as 女.
        if ("MALE".equals(sex)) {
            sex = "男";
        } else {
            sex = "女";
        }
        mTxtSex.setText(sex);
        mLayoutSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSexSelectShow(v);
            }
        });

        mEtContent.setText(userBean.getIntro());

        mEtAddress.setText(userBean.getAddress());

        // A saved avatar is loaded only when picImg is non-empty; otherwise the layout's own image
        // stays.
        if (StringUtils.isNotEmpty(userBean.getPicImg())) {
            setHeadIcon(userBean.getPicImg());
        }
        // The city text is set only when a province name exists; the city and district names are
        // appended without being checked.
        if (provinceInfo != null && StringUtils.isNotEmpty(provinceInfo.provinceName)) {
            mTxtCity.setText(provinceInfo.provinceName + cityInfo.cityName + districtInfo.districtName);
        }


    }

    /**
     * The picker always opens on index 1 (女), whatever the current value. A pick immediately
     * stores "MALE" or "WOMAN" in userBean and updates the label.
     */
    public void onSexSelectShow(View view) {
        OptionPicker picker = new OptionPicker(this, new String[]{
                "男", "女"
        });
        picker.setCanceledOnTouchOutside(false);
        picker.setDividerRatio(0.0F);
        picker.setShadowColor(Color.GRAY, 60);
        picker.setSelectedIndex(1);
        picker.setCycleDisable(true);
        picker.setTextSize(15);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                if (index == 0) {
                    mTxtSex.setText("男");
                    userBean.setSex("MALE");
                } else {
                    mTxtSex.setText("女");
                    userBean.setSex("WOMAN");
                }
            }
        });
        picker.show();
    }

    /**
     * Lets the user pick exactly one photo or take one with the camera. The result comes back
     * through onActivityResult with PhotoPicker.REQUEST_CODE.
     */
    private void uploadHeadIcon() {

        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(false)
                .start(this, PhotoPicker.REQUEST_CODE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the photo picker is handled; other request codes go no
        // further than super.
        if (resultCode == Activity.RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            if (data != null) {
                ArrayList<String> photos =
                        data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                // Only the first path is used, which matches the photo count of 1.
                String imagePath = photos.get(0).toString();

                // Compression runs asynchronously. onSuccess receives the compressed file, which
                // is then uploaded; onError shows a retry toast and nothing is uploaded.
                Luban
                        .with(this)
                        .load(new File(imagePath))//传人要压缩的图片
                        .setCompressListener(new OnCompressListener() { //设置回调
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {

                                Log.d("MainActivity", "imagePath success");
                                String imagePath = file.getPath();
                                Log.d("MainActivity", "imagePath==" + imagePath);
                                if (imagePath != null && !"".equals(imagePath)) {
                                    uploadImageFile(imagePath);
                                } else {
                                    showShortToast("请先选择图片");
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(EditUserActivity.this, "压缩失败,请重试", Toast.LENGTH_LONG).show();
                            }
                        }).launch();    //启动压缩

            }
        }

    }

    private void uploadImageFile(String uploadFile) {

        showLoadingDialog();
        // The params map is empty, so the request carries only the file part named "file". It is
        // sent as image/png whatever the real image format is.
        String urlStr = Api.getHostIp() + "biology-service-v1/api/common/v1/uploadFileObject";
        HashMap<String, String> params = new HashMap<String, String>();
        FileUploadManager.getInstance().uploadFile(params, "file", uploadFile, "image/png", urlStr, new OnUploadListener<String>() {

            @Override
            public void onError(FileUploadInfo fileInfo, int errorCode, String errorMsg) {
                dismissLoadingDialog();
                showInfoMsg("上传失败!");
            }

            @Override
            public void onSuccess(FileUploadInfo fileInfo, String data) {

                dismissLoadingDialog();
                // The success message appears before the response is parsed, so it shows even if
                // parsing fails later.
                showInfoMsg("上传成功!");
                try {

                    // The server path is read from content.path, and backslashes are changed to
                    // forward slashes, so "a\b.png" becomes "a/b.png". If anything here throws,
                    // the stack trace is printed and the avatar is not updated.
                    FileUploadResponse uploadResponse = JsonUtils.fromJson(data, FileUploadResponse.class);
                    headIconUrl = uploadResponse.content.path;
                    headIconUrl = headIconUrl.replace("\\", "/");
                    Logger.d("imageurl=" + headIconUrl);
                    setHeadIcon(headIconUrl);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void setHeadIcon(String headIcon) {

        // The image is center-cropped and then passed through GlideRoundTransform with 50. If
        // loading fails, defaultIcon is shown.
        Glide.with(this).load(headIcon)
                .transform(new CenterCrop(this), new GlideRoundTransform(this, 50))
                .error(defaultIcon)
                .into(mLoginImageHead);

    }

    /**
     * The trimmed nickname is the only required field; if it is empty, the method returns false
     * before userBean is touched. Otherwise it copies location, address and intro (untrimmed), the
     * new avatar path if one exists, and the push registration id if one exists. It then sets
     * userId from getId().
     */
    private boolean validateUserInfo() {

        String name = mEtName.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            showAlertMsg("昵称不能为空");
            return false;
        }
        userBean.setNickName(name);

        if (provinceInfo != null) {
            userBean.setProvinceName(provinceInfo.provinceName);
        }
        if (cityInfo != null) {
            userBean.setCityName(cityInfo.cityName);
        }
        if (districtInfo != null) {
            userBean.setDistrictName(districtInfo.districtName);
        }
        String address = mEtAddress.getText().toString();
        userBean.setAddress(address);
        String userIntro = mEtContent.getText().toString();
        userBean.setIntro(userIntro);

        if (StringUtils.isNotEmpty(headIconUrl)) {
            userBean.setPicImg(headIconUrl);
        }
        String registrationID = AgrApplication.getRegistrationID();
        if (StringUtils.isNotEmpty(registrationID)) {
            userBean.registrationId = registrationID;
        }
        userBean.userId = userBean.getId();
        return true;
    }

    private void requestUpdateUserInfo() {

        // A failed validation has already shown its alert, so nothing is sent.
        if (!validateUserInfo()) {
            return;
        }
        // The request body comes from userBean after validateUserInfo has filled it in.
        Api.getHost().updateUserInfo(userBean.getRequestBody()).enqueue(new BaseCallBack<BaseRespose>(){
            @Override
            public void onResponse(Call<BaseRespose> call, Response<BaseRespose> response) {
                super.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<BaseRespose> call, Throwable t) {
                super.onFailure(call, t);
                // A network failure shows a retry alert; the screen stays open and userBean keeps
                // the edited values.
                showAlertMsg("更新失败,请重试");
            }

            @Override
            public void onBaseResponse(Call<BaseRespose> call, BaseRespose response) {
                super.onBaseResponse(call, response);

                // The code is compared as the string "200". On success the edited bean goes into
                // AppCache and EVENT_UPDATE_HEADICON is posted with an empty payload so listeners
                // can refresh. Any other code shows the server's message and keeps the screen
                // open.
                if (response.code.equals("200")) {
                    AppCache.getInstance().setCurUserInfo(userBean);
                    //发送更新消息
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.EVENT_UPDATE_HEADICON, ""));
                    showLongToast("更新成功");
                    finish();
                } else {
                    showAlertMsg(response.message);
                }
            }
        });
    }

}
