/*
 * Expert-certification form: it loads cached user, expert and crop data, fills the form, collects
 * three uploaded images and a crop list, and submits everything as one request. initView decides
 * the screen state from certificates passed in the intent. With none it shows a blank form, when
 * all are approved it refreshes user info from the server, and otherwise it loads expert details
 * and lists the failure remarks. A tap on an image slot opens a photo picker with that slot's
 * request code. onActivityResult compresses the photo and uploads it, and showImage stores the
 * returned path in imagesMap under the same code. On submit, validateInfo copies the fields,
 * selected crops and imagesMap entries into expertInfo, and requestExpert then posts its request
 * body.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.CropTypeBean;
import cn.jalrobex.newagriculture.bean.ExpertInfo;
import cn.jalrobex.newagriculture.bean.UserBean;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.config.AppConstant;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.response.FileUploadResponse;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.commonutils.JsonUtils;
import com.jalrobex.common.commonutils.StringUtils;
import com.jalrobex.common.downandupload.upload.FileUploadInfo;
import com.jalrobex.common.downandupload.upload.FileUploadManager;
import com.jalrobex.common.downandupload.upload.listener.OnUploadListener;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 专家认证
 */
public class ApplyExpertActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Must differ from the image request codes, because onActivityResult treats any other code as
     * an image slot.
     */
    public static final int REQUEST_CODE_SELECTCROPS = 111;

    @BindView(R.id.textView)
    TextView mTextView;
    @BindView(R.id.txt_agreement)
    TextView mTxtAgreement;
    @BindView(R.id.checkbox_agreement)
    CheckBox mCheckboxAgreement;
    @BindView(R.id.linear_phone)
    LinearLayout mLinearPhone;
    @BindView(R.id.image_zheng)
    ImageView mImageZheng;
    @BindView(R.id.image_fan)
    ImageView mImageFan;
    @BindView(R.id.image_zige)
    ImageView mImageZige;
    @BindView(R.id.txt_city)
    TextView mTxtCity;
    @BindView(R.id.layout_professional)
    LinearLayout mLayoutProfessional;
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.layout_crop)
    LinearLayout mLayoutCrop;
    @BindView(R.id.et_realname)
    EditText mEtRealname;
    @BindView(R.id.et_commpany)
    EditText mEtCommpany;
    @BindView(R.id.txt_tips1)
    TextView txtTips1;
    @BindView(R.id.txt_tips2)
    TextView txtTips2;
    @BindView(R.id.spinner_professional)
    Spinner spinnerProfessional;
    @BindView(R.id.txt_crops)
    TextView txtCrops;
    ArrayAdapter<String> cropAdapter;
    ArrayList<String> cropList = new ArrayList<>();
    /**
     * Uploaded or previously stored image path per slot, keyed by the request code used to pick
     * it. validateInfo builds certificates from it, and a later upload for the same key replaces
     * the earlier path.
     */
    Map<Integer, String> imagesMap = new HashMap<>();
    UserBean userBean;
    /**
     * Certificates passed in through the intent; they choose the toolbar state, and initExpertInfo
     * falls back to expertInfo's own list only when this one is empty.
     */
    List<ExpertInfo.CertificatesBean> certificatesBeens;
    /**
     * Form model shared by every step: seeded from the cache, replaced by server responses,
     * written by validateInfo and sent as the submit body.
     */
    ExpertInfo expertInfo;
    CropTypeBean curCrop;
    CropTypeBean curSubCrop;
    private List<CropTypeBean> cropLst;
    /**
     * Chosen crops, taken from the expert's stored JSON or returned by the crop selection screen;
     * handed back to that screen so it sees the current choice.
     */
    private List<CropTypeBean> cropSelectedList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_apply_expert;
    }

    /**
     * Sets up cached state before the views exist; initView reads cropLst, which is assigned only
     * here.
     */
    @Override
    public void initPresenter() {
        userBean = AppCache.getInstance().getCurUserInfo();

        expertInfo = AppCache.getInstance().getExpertInfo();
        // A blank expert record still gets the user id when one is known, so a new application
        // carries it.
        if (expertInfo == null) {
            expertInfo = new ExpertInfo();
            if (userBean != null) {
                expertInfo.setUserId(userBean.getId());
            }
        }

        // Checked after expertInfo is created, so expertInfo is non-null even when logged out.
        // Returning here leaves cropLst null, and initView then shows the crop failure toast.
        if (userBean == null) {
            showAlertMsg("登录已过期,请先登录");
            return;
        }

        cropLst = AppCache.getInstance().getCropTypeList();
        if (cropLst == null || cropLst.size() == 0) {
            showAlertMsg("获取作物信息失败!");
            return;
        }
    }

    /**
     * 初始化专家信息
     */
    private void initExpertInfo() {
        if (expertInfo == null) {
            return;
        }

        mEtRealname.setText(expertInfo.getRealName());
        mEtCommpany.setText(expertInfo.getWorkUnit());
        mEtContent.setText(expertInfo.getIntro());
        // Selects the professional field by matching its text against the same string array that
        // backs the spinner.
        spinnerProfessional.setSelection(Arrays.asList(getResources().getStringArray(R.array.professional))
                .indexOf(expertInfo.getProfessionalField()));

        // Crops are stored on the expert as a JSON string and parsed back into beans here.
        cropSelectedList = JsonUtils.fromJson(expertInfo.getCrops(), new TypeToken<List<CropTypeBean>>() {
        }.getType());

        if (cropSelectedList != null) {
            String cropvalues = "";
            // Joins names with commas, leaving none after the last. For crops A, B and C, count
            // runs 2, 1, 0, so only C is added without a comma, giving "A,B,C".
            int count = cropSelectedList.size() - 1;
            for (CropTypeBean info : cropSelectedList) {
                if (count == 0) {
                    cropvalues = cropvalues + info.getCropName();
                } else {
                    cropvalues = cropvalues + info.getCropName() + ",";
                }
                count--;
            }
            txtCrops.setText(cropvalues);
            txtCrops.setTextColor(Color.parseColor("#333333"));
        }

        // Certificates from the intent take precedence; the expert's own list is used only when
        // none came in.
        if (certificatesBeens == null || certificatesBeens.size() == 0) {
            certificatesBeens = expertInfo.getCertificates();
        }

        if (certificatesBeens != null && certificatesBeens.size() > 0) {
            for (ExpertInfo.CertificatesBean info : certificatesBeens) {
                String filepath = info.getCertificateURL();
                if (StringUtils.isEmpty(filepath)) {
                    continue;
                }
                // Each type string picks a slot. showImage also records the path in imagesMap, so
                // an image that is not changed still passes validation on resubmit.
                if (info.getCertificateType().equals("101")) {
                    showImage(filepath, AppConstant.REQUEST_ZHENG);
                }

                if (info.getCertificateType().equals("102")) {
                    showImage(filepath, AppConstant.REQUEST_FAN);
                }

                if (info.getCertificateType().equals("103")) {
                    showImage(filepath, AppConstant.REQUEST_ZHENGSHU);
                }
            }
        }
    }

    @Override
    public void initView() {
        // Unchecked cast; a missing extra gives null and leads to the blank-form branch.
        certificatesBeens = (List<ExpertInfo.CertificatesBean>) getIntent().getSerializableExtra("certificatesBeens");


        // No certificates means a first application.
        if (certificatesBeens == null || certificatesBeens.size() == 0) {
            setToolBarInfo(true, "申请成为专家", "提交", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestExpert();
                }
            });
        } else {
            // 所有证件都已审核通过
            boolean allApproved = true;
            for (ExpertInfo.CertificatesBean info : certificatesBeens) {
                // The loop does not stop early; any single certificate not in the success state
                // clears the flag.
                if (info.getCertificateStatus() != AppConstant.CERTIFCATE_STATE_SUC) {
                    allApproved = false;
                }
            }
            if (allApproved) {
                setToolBarInfo(true, "审核通过", "提交", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestExpert();
                    }
                });
                txtTips1.setVisibility(View.GONE);
                txtTips2.setVisibility(View.VISIBLE);
                txtTips2.setText("提示:修改请直接编辑提交,系统将再次审核!");
                // Approved experts get their data from a fresh user-info request instead of the
                // detail call.
                requestUserInfo();
            } else {
                // Starts the detail request; the remarks below are built from the intent's
                // certificates without waiting for it.
                loadExperDetail();
                txtTips1.setVisibility(View.GONE);
                String remarks = "审核备注:";
                int index = 1;
                for (ExpertInfo.CertificatesBean info : certificatesBeens) {
                    if (info.getCertificateStatus() == AppConstant.CERTIFCATE_STATE_FAILD) {
                        // Remarks are numbered only for failed certificates and appended without a
                        // separator. With two failures whose remarks are x and y, the text becomes
                        // the prefix followed by 1.x2.y.
                        remarks = remarks + index + "." + info.getRemarks();
                        index++;
                    }
                }
                txtTips2.setText(remarks);
                setToolBarInfo(true, "审核失败", "提交", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestExpert();
                    }
                });
            }
        }

        // cropLst is null or empty here when initPresenter returned early.
        if (cropLst == null || cropLst.size() == 0) {
            showLongToast("获取作物失败!");
            return;
        }

        int index = 0;
        List<String> lstCropName = new ArrayList<>();
        // Records the first crop as curCrop while collecting all names.
        for (CropTypeBean info : cropLst) {
            if (index == 0) {
                curCrop = info;
            }
            lstCropName.add(info.getCropName());
            index++;
        }

        new ArrayAdapter<String>(this,
                R.layout.item_spinselect, lstCropName).setDropDownViewResource(R.layout.item_spinselect);

        ArrayAdapter<String> spProfessionAdapter = new ArrayAdapter<String>(this,
                R.layout.item_spinselect, getResources().getStringArray(R.array.professional));
        spProfessionAdapter.setDropDownViewResource(R.layout.item_spinselect);

        // The spinner lists the professional string array that initExpertInfo matches against.
        spinnerProfessional.setAdapter(spProfessionAdapter);

        mTxtCity.setVisibility(View.GONE);
        mTxtCity.setOnClickListener(this);
        mTxtAgreement.setOnClickListener(this);

        mImageZheng.setOnClickListener(this);
        mImageFan.setOnClickListener(this);
        mImageZige.setOnClickListener(this);

        // Opens the crop selection screen; the result arrives with REQUEST_CODE_SELECTCROPS.
        mLayoutCrop.setOnClickListener(this);
    }

    /**
     * Fetches the current user from the server, caches it, and fills the form from the expert
     * record it contains.
     */
    private void requestUserInfo() {
        userBean = AppCache.getInstance().getCurUserInfo();
        if (userBean == null) {
            return;
        }

        Call<BaseRespose<UserBean>> caller = Api.getHost().getUserInfo(userBean.getId());
        caller.enqueue(new Callback<BaseRespose<UserBean>>() {
            @Override
            public void onResponse(Call<BaseRespose<UserBean>> call, Response<BaseRespose<UserBean>> response) {
                // Responses without HTTP success or without a body are dropped silently, and so is
                // any body whose code is not the string "200".
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    return;
                }
                if (!response.body().code.equals("200")) {
                    return;
                }

                userBean = response.body().content;
                if (userBean == null) {
                    return;
                }

                AppCache.getInstance().setCurUserInfo(userBean);
                Logger.d("load user info success!");

                // The form is refilled only when the user actually has an expert record.
                expertInfo = userBean.expert;


                if (expertInfo != null) {
                    expertInfo.setUserId(userBean.getId());
                    initExpertInfo();
                }
            }

            @Override
            public void onFailure(Call<BaseRespose<UserBean>> call, Throwable t) {

            }
        });
    }

    /**
     * 加载专家详情
     */
    private void loadExperDetail() {
        // Loads the expert record for the cached user id and fills the form with it on success.
        Call<BaseRespose<ExpertInfo>> caller = Api.getHost().detailExpert(AppCache.getInstance().getUserId());
        caller.enqueue(new BaseCallBack<BaseRespose<ExpertInfo>>() {
            @Override
            public void onFailure(Call<BaseRespose<ExpertInfo>> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onBaseResponse(Call<BaseRespose<ExpertInfo>> call, BaseRespose<ExpertInfo> response) {
                super.onBaseResponse(call, response);
                if (response == null) {
                    return;
                }
                if (response.success()) {
                    if (response.content == null) {
                        return;
                    }
                    expertInfo = response.content;
                    // Sets the id from the cache so the later submit carries the current user.
                    expertInfo.setUserId(AppCache.getInstance().getUserId());
                    initExpertInfo();
                } else {
                    // A non-success response shows the server's message and leaves the form as it
                    // was.
                    showLongToast(response.message);
                }
            }
        });
    }

    private void requestExpert() {
        // validateInfo also writes the form into expertInfo, so it must run before the request
        // body is built below.
        if (!validateInfo()) {
            return;
        }
        showLoadingDialog();
        Logger.d("JSON=" + JsonUtils.toJson(expertInfo));

        Call<BaseRespose> caller = Api.getHost().sumbitExpert(expertInfo.getRequestBody());
        caller.enqueue(new BaseCallBack<BaseRespose>() {
            @Override
            public void onFailure(Call<BaseRespose> call, Throwable t) {
                super.onFailure(call, t);
                dismissLoadingDialog();
                showAlertMsg("申请失败,请重试!");
            }

            @Override
            public void onBaseResponse(Call<BaseRespose> call, BaseRespose response) {
                super.onBaseResponse(call, response);
                dismissLoadingDialog();
                // On success the toolbar loses its submit action, so the same data cannot be sent
                // again from this state.
                if (response != null && response.success()) {
                    showConfirmMsg("提交成功,请等待验证!");
                    setToolBarInfo(true, "正在验证中", "", null);
                } else {
                    showAlertMsg("申请失败,请重试!");
                }
            }
        });
    }

    private void updateCropInfo() {
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled pickers and screens are ignored; only RESULT_OK is handled.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECTCROPS) {
                /**作物名称*/
                cropSelectedList = (List<CropTypeBean>) intent.getSerializableExtra("CROP_LIST");
                String cropvalues = "";
                // Same comma join as in initExpertInfo.
                int count = cropSelectedList.size() - 1;
                for (CropTypeBean info : cropSelectedList) {
                    if (count == 0) {
                        cropvalues = cropvalues + info.getCropName();
                    } else {
                        cropvalues = cropvalues + info.getCropName() + ",";
                    }
                    count--;
                }
                txtCrops.setText(cropvalues);
                txtCrops.setTextColor(Color.parseColor("#333333"));
            } else {
                // 如果是直接从相册获取
                List<String> photos = null;
                // The picker is limited to one photo, so only the first path is used.
                photos = intent.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);

                String imagePath = photos.get(0).toString();
                startProgressDialog("压缩图片中...");
                // Compresses the picked photo before upload. requestCode is final so the callback
                // can pass it on as the image slot.
                Luban.with(this)
                        .putGear(Luban.FIRST_GEAR)
                        .load(new File(imagePath))
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {

                                Log.d("MainActivity", "imagePath success");
                                final String imagePath = file.getPath();
                                Log.d("MainActivity", "imagePath==" + imagePath);

                                stopProgressDialog();
                                // Only a non-empty compressed path is uploaded.
                                if (imagePath != null && !"".equals(imagePath)) {

                                    uploadImageFile(imagePath, requestCode);

                                } else {
                                    showShortToast("请先选择图片");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                stopProgressDialog();
                                Toast.makeText(ApplyExpertActivity.this, "压缩失败,请重试", Toast.LENGTH_LONG).show();
                            }
                        }).launch();


            }
        }
    }

    /**
     * 上传图片
     *
     * @param path
     */
    private void uploadImageFile(final String path, final int imageType) {


        // Upload address is built from the API host IP plus a fixed service path.
        String url = Api.getHostIp()
                + "biology-service-v1/api/common/v1/uploadFileObject";
        Logger.d("Url=" + url);
        showLoadingDialog();
        HashMap<String, String> params = new HashMap<>();
        // The file is sent in the form field "file" and declared as image/png, whatever format it
        // actually has.
        FileUploadManager.getInstance().uploadFile(params, "file", path, "image/png", url, new OnUploadListener<String>() {

            @Override
            public void onError(FileUploadInfo fileInfo, int errorCode, String msg) {
                dismissLoadingDialog();
                showAlertMsg("添加图片失败,请重试!");
            }

            @Override
            public void onSuccess(FileUploadInfo fileInfo, String response) {
                //上传成功后的JSON数据，
                dismissLoadingDialog();
                try {
                    FileUploadResponse fileUploadResponse = JsonUtils.fromJson(response, FileUploadResponse.class);
                    // The server path may contain backslashes; they are turned into slashes before
                    // the path is stored and loaded.
                    String path = fileUploadResponse.content.path;
                    path = path.replace("\\", "/");
                    Logger.d("path:" + path);
                    // Reached only when parsing succeeds, so imagesMap gets an entry only for a
                    // usable path.
                    showImage(path, imageType);

                } catch (Exception e) {
                    // A response that fails to parse leaves the slot empty, so validation asks for
                    // the image again.
                    e.printStackTrace();
                    showAlertMsg("添加图片失败,请重试!");
                }
                // Logged whether or not parsing succeeded.
                Logger.d("上传成功:" + response + " ");

            }

        });

    }

    /**
     * Records the path under its slot before displaying it; a slot code outside the three cases is
     * recorded but not shown.
     */
    private void showImage(String path, int imageType) {
        imagesMap.put(imageType, path);
        switch (imageType) {
            case AppConstant.REQUEST_ZHENG:
                Glide.with(this).load(path).into(mImageZheng);
                break;

            case AppConstant.REQUEST_FAN:
                Glide.with(this).load(path).into(mImageFan);
                break;

            case AppConstant.REQUEST_ZHENGSHU:
                Glide.with(this).load(path).into(mImageZige);
                break;
        }

    }


    /**
     * Checks fields in a fixed order and stops at the first failure with an alert. Each value that
     * passes is written into expertInfo straight away, so an early return leaves the earlier
     * fields already updated.
     */
    private boolean validateInfo() {
        String value = mEtRealname.getText().toString();
        // The name is checked trimmed but stored as typed; the work unit below is handled the same
        // way.
        if (StringUtils.isEmpty(value.trim())) {
            showAlertMsg("真实姓名不能为空!");
            return false;
        }
        expertInfo.setRealName(value);

        value = mEtCommpany.getText().toString();
        if (StringUtils.isEmpty(value.trim())) {
            showAlertMsg("工作单位不能为空!");
            return false;
        }
        expertInfo.setWorkUnit(value);

        if (cropSelectedList == null || cropSelectedList.size() == 0) {
            showAlertMsg("请选择擅长作物!");
            return false;
        }

        // The selected crops are stored on the expert as a JSON string, the same form that
        // initExpertInfo parses.
        expertInfo.setCrops(JsonUtils.toJson(cropSelectedList));


        value = mEtContent.getText().toString();
        // The intro is rejected only when empty; unlike the fields above, it is checked without
        // trimming.
        if (StringUtils.isEmpty(value)) {
            showAlertMsg("简介不能为空!");
            return false;
        }
        expertInfo.setIntro(value);

        // Stores the spinner's selected text, the same text initExpertInfo matches when refilling.
        expertInfo.setProfessionalField((String) spinnerProfessional.getSelectedItem());


        // A new list shadows the field and is rebuilt on every submit, in a fixed order of three
        // certificates, each with its slot code as the type string.
        List<ExpertInfo.CertificatesBean> certificatesBeens = new ArrayList<>();
        if (StringUtils.isEmpty(imagesMap.get(AppConstant.REQUEST_ZHENG))) {
            showAlertMsg("请上传身份证正面!");
            return false;
        }
        ExpertInfo.CertificatesBean certificatesBean = new ExpertInfo.CertificatesBean();
        certificatesBean.setCertificateURL(imagesMap.get(AppConstant.REQUEST_ZHENG));
        certificatesBean.setCertificateType(String.valueOf(AppConstant.REQUEST_ZHENG));
        certificatesBeens.add(certificatesBean);


        if (StringUtils.isEmpty(imagesMap.get(AppConstant.REQUEST_FAN))) {
            showAlertMsg("请上传身份证反面!");
            return false;
        }
        certificatesBean = new ExpertInfo.CertificatesBean();
        certificatesBean.setCertificateURL(imagesMap.get(AppConstant.REQUEST_FAN));
        certificatesBean.setCertificateType(String.valueOf(AppConstant.REQUEST_FAN));
        certificatesBeens.add(certificatesBean);

        if (StringUtils.isEmpty(imagesMap.get(AppConstant.REQUEST_ZHENGSHU))) {
            showAlertMsg("请上传资格证书或证件!");
            return false;
        }
        certificatesBean = new ExpertInfo.CertificatesBean();
        certificatesBean.setCertificateURL(imagesMap.get(AppConstant.REQUEST_ZHENGSHU));
        certificatesBean.setCertificateType(String.valueOf(AppConstant.REQUEST_ZHENGSHU));
        certificatesBeens.add(certificatesBean);
        // Replaces any certificates the expert had with the three built here.
        expertInfo.setCertificates(certificatesBeens);


        // The agreement is checked last, so all other fields are already written into expertInfo
        // even when it is unchecked.
        if (!mCheckboxAgreement.isChecked()) {
            showAlertMsg("请阅读并勾选认证协议!");
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        // Each image slot opens a single-photo picker with its own request code; that code comes
        // back in onActivityResult and becomes the imagesMap key.
        if (v.getId() == R.id.image_zheng) {
            PhotoPicker.builder()
                    .setPhotoCount(1)
                    .setShowCamera(true)
                    .setShowGif(true)
                    .setPreviewEnabled(false)
                    .start((Activity) mContext, AppConstant.REQUEST_ZHENG);
        }

        if (v.getId() == R.id.image_fan) {
            PhotoPicker.builder()
                    .setPhotoCount(1)
                    .setShowCamera(true)
                    .setShowGif(true)
                    .setPreviewEnabled(false)
                    .start((Activity) mContext, AppConstant.REQUEST_FAN);
        }

        if (v.getId() == R.id.image_zige) {
            PhotoPicker.builder()
                    .setPhotoCount(1)
                    .setShowCamera(true)
                    .setShowGif(true)
                    .setPreviewEnabled(false)
                    .start((Activity) mContext, AppConstant.REQUEST_ZHENGSHU);
        }

        if (v.getId() == R.id.txt_agreement) {
            Intent intent = new Intent(this, WebViewActiviy.class);
            // The agreement page is a local asset shown in the web view screen.
            intent.putExtra("url", "file:///android_asset/service.html");
            intent.putExtra("title", "生防宝典认证专家协议");
            startActivity(intent);
        }

        if (v.getId() == R.id.layout_crop) {
            Intent intent = new Intent(this, CropSelectListActivity.class);
            // The current selection is passed only when one exists, so the selection screen can
            // show it.
            if (cropSelectedList != null) {
                intent.putExtra("CROP_LIST", (Serializable) cropSelectedList);
            }
            startActivityForResult(intent, REQUEST_CODE_SELECTCROPS);
        }

    }


}
