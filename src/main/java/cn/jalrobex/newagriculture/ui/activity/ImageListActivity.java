/*
 * Shows an image in a crop view, sends it for recognition and lists the returned matches as
 * clickable labels, with the selected match's score, name, description, picture and link shown
 * below. initView reads the token and image paths from the Intent, then loadImageResult runs
 * animal on a worker thread and hands the JSON back through a Handler to updateListView.
 * updateListView stores the results and selects the first one, and label or list clicks change
 * selectIndex and call initSelectInfo to redraw the details. Cropping saves the cropped bitmap,
 * points image at the saved file and runs recognition again. Pull-to-refresh and load-more send
 * the same image through requestImageSearch instead.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.jiguang.share.android.utils.BitmapUtil;
import cn.jiguang.share.demo.wxapi.Base64Util;
import cn.jiguang.share.demo.wxapi.FileUtil;
import cn.jiguang.share.demo.wxapi.HttpUtil;
import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.api.HostType;
import cn.jalrobex.newagriculture.bean.BaiduImageInfo;
import cn.jalrobex.newagriculture.request.BaiduImageRequest;
import cn.jalrobex.newagriculture.response.BaiduImageRespose;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.ui.adapter.BaiduImageListAdapter;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.aspsine.irecyclerview.universaladapter.recyclerview.OnItemClickListener;
import com.aspsine.irecyclerview.widget.LoadMoreFooterView;
import com.bumptech.glide.Glide;
import com.donkingliang.labels.LabelsView;
import com.edmodo.cropper.CropImageView;
import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.commonutils.JsonUtils;
import com.jalrobex.common.commonutils.ToastUitl;
import com.jalrobex.common.compressorutils.OnFileSaveListener;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

import rx.functions.Action1;

public class ImageListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Backing list handed to the list adapter; initView clears it before the adapter is built.
     */
    private List<BaiduImageInfo> datas = new ArrayList<>();
    private BaiduImageListAdapter imageListAdapter;
    @BindView(R.id.irc)
    IRecyclerView mIrc;
    @BindView(R.id.image)
    ImageView mImageView;
    @BindView(R.id.CropImageView)
    CropImageView mCropImageView;
    @BindView(R.id.labels)
    LabelsView mLabelsView;
    @BindView(R.id.btn_crop)
    Button btnCrop;
    @BindView(R.id.txt_score)
    TextView txtScore;
    @BindView(R.id.image_result)
    ImageView imageResult;
    @BindView(R.id.txt_name)
    TextView txtName;
    @BindView(R.id.txt_desc)
    TextView txtDesc;
    @BindView(R.id.txt_link)
    TextView txtLink;


    /**
     * Token read from the Intent in initView and sent with every recognition request.
     */
    private String accessToken;
    /**
     * Path of the file that recognition reads; starts as the Intent's Image extra and is replaced
     * by the saved crop in saveBitmapFile.
     */
    private String image;
    /**
     * Replaced on each loadImageResult call; a worker reads this field only when it finishes, so
     * it posts to the Handler of the latest call.
     */
    private Handler mHandler;
    /**
     * Results of the last non-empty response; initSelectInfo indexes it with selectIndex, so
     * updateListView must have set it before any selection is shown.
     */
    private List<BaiduImageInfo> mBaiduImageInfoList;
    /**
     * Shared by requestImageSearch and animal as the count of results and encyclopedia entries
     * asked for, sent as the string 9.
     */
    private static int maxResult = 9;
    /**
     * Path from the Intent's ImagePath extra; it feeds the crop view and the top image and is not
     * changed by cropping.
     */
    String imagePath;
    /**
     * Index into mBaiduImageInfoList of the match whose details are on screen.
     */
    public int selectIndex = 0;


    @Override
    public int getLayoutId() {
        return R.layout.activity_images_list;
    }

    @Override
    public void initPresenter() {

    }

    /**
     * Sends the same image through the Retrofit API on the source host. If the file read throws,
     * an empty image is sent. If URL encoding throws, the "image" parameter is null.
     */
    private void requestImageSearch() {
        showLoadingDialog();
        BaiduImageRequest imageRequest = new BaiduImageRequest();
        byte[] imageData = new byte[0];
        try {
            imageData = FileUtil.readFileByBytes(image);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String imgStr = Base64Util.encode(imageData);
        String imageParam = null;
        try {
            imageParam = URLEncoder.encode(imgStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        imageRequest.baike_num = maxResult + "";
        imageRequest.access_token = accessToken;
        imageRequest.top_num = maxResult + "";
        imageRequest.image = imageParam;
        //设置查询的参数
        HashMap<String, String> params = new HashMap<>();
        // With maxResult at 9, the map sends baike_num as "9" and top_num as "2".
        params.put("baike_num", maxResult + "");
        params.put("access_token", accessToken);
        params.put("top_num", "2");
        params.put("image", imageParam);
        // The call is asynchronous; both callbacks dismiss the loading dialog shown at the start,
        // and a non-null response goes to updateListView just as the worker path does.
        Api.getDefault(HostType.HOST_INDEX_SOURCE).baiduImageSearch(params).enqueue(new BaseCallBack<BaiduImageRespose>() {
            @Override
            public void onFailure(Call<BaiduImageRespose> call, Throwable t) {
                super.onFailure(call, t);
                dismissLoadingDialog();
                showLongToast("网络异常,请稍后再试!");
            }

            @Override
            public void onBaseResponse(Call<BaiduImageRespose> call, BaiduImageRespose respose) {
                super.onBaseResponse(call, respose);
                dismissLoadingDialog();
                if (respose == null) {
                    // onRefresh and onLoadMore set this flag before calling here, so a null
                    // response stops the refresh spinner for a refresh and turns off load-more for
                    // a page load.
                    if (imageListAdapter.getPageBean().isRefresh()) {
                        mIrc.setRefreshing(false);
                    } else {
                        mIrc.setLoadMoreEnabled(false);
                    }
                    showLongToast("网络异常,请稍后再试!");
                    return;
                }
                updateListView(respose.result);
            }


        });
    }

    /**
     * Shared end point of both recognition paths; null or empty results show a toast and close the
     * screen.
     */
    public void updateListView(List<BaiduImageInfo> result) {
        if (result == null || result.size() == 0) {
            ToastUitl.show("没有搜索到结果,请重试!", Toast.LENGTH_LONG);
            finish();
            return;
        }
        mBaiduImageInfoList = result;
        mLabelsView.setLabels(mBaiduImageInfoList, new LabelsView.LabelTextProvider<BaiduImageInfo>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, BaiduImageInfo data) {
                return data.name;
            }
        });
        // Resetting to 0 before initSelectInfo keeps the index valid for the new list, which is
        // known here to hold at least one entry.
        selectIndex = 0;
        initSelectInfo();
        ((TextView) mLabelsView.getChildAt(0)).setBackgroundResource(R.drawable.btn_text_result_bg);
        mLabelsView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                // Every label goes back to the plain background before the clicked one gets the
                // selected one, so exactly one stays highlighted.
                mLabelsView.setLabelBackgroundResource(R.drawable.btn_text_result);
                selectIndex = position;
                initSelectInfo();
                label.setBackgroundResource(R.drawable.btn_text_result_bg);
            }
        });

    }

    /**
     * Asks for storage write permission; if granted it crops, saves the crop and reruns
     * recognition on the saved file, otherwise only a toast is shown.
     */
    private void saveBitmapFile() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            final Bitmap croppedBitmap = mCropImageView.getCroppedImage();
                            com.jalrobex.common.compressorutils.FileUtil.saveBitmap(ImageListActivity.this, croppedBitmap, new OnFileSaveListener() {
                                @Override
                                public void onSaveFinish(String filePath) {
                                    Logger.d("文件保存成功" + " :" + filePath);
                                    // From here on animal reads the cropped file, and the crop
                                    // view shows the crop so a later crop starts from it.
                                    image = filePath;
                                    mCropImageView.setImageBitmap(croppedBitmap);
                                    loadImageResult();
                                }
                            });
                        } else {
                            showLongToast("请允许所需权限!");
                        }
                    }
                });
    }


    private void initSelectInfo() {
        // Precondition: mBaiduImageInfoList is set and selectIndex is within its size, or get
        // throws; baike_info is read without a check, so each entry must carry it.
        final BaiduImageInfo baiduImageInfo = mBaiduImageInfoList.get(selectIndex);
        if (baiduImageInfo == null)
            return;
        // Score is rounded to four decimals by formatDouble, e.g. 0.873219 shows as 0.8732.
        txtScore.setText("相似度:" + formatDouble(baiduImageInfo.score));
        txtName.setText("名称:" + baiduImageInfo.name);
        txtDesc.setText("描述:" + baiduImageInfo.baike_info.description);
        txtLink.setText(baiduImageInfo.baike_info.baike_url);
        Glide.with(this).load(baiduImageInfo.baike_info.image_url).into(imageResult);
        // Each call replaces the previous listener, and it captures this entry so the page opened
        // matches the details on screen.
        txtLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ImageListActivity.this, WebViewActiviy.class);
                intent.putExtra("url", baiduImageInfo.baike_info.baike_url);
                intent.putExtra("title", baiduImageInfo.name);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initView() {
        // The toolbar action runs the crop, save and recognise flow in saveBitmapFile.
        setToolBarInfo(true, "图片搜索", "裁剪", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //裁剪图片
                saveBitmapFile();
            }
        });
        accessToken = getIntent().getStringExtra("accessToken");
        image = getIntent().getStringExtra("Image");
        imagePath = getIntent().getStringExtra("ImagePath");
        // If no bitmap loads, the crop view stays empty, but recognition still runs on image.
        Bitmap bitmap = BitmapUtil.getBitmap(imagePath);
        if (bitmap != null)
            mCropImageView.setImageBitmap(bitmap);
        mIrc.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false));
        datas.clear();
        setItemDecoration();
        imageListAdapter = new BaiduImageListAdapter(this, datas);
        imageListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup viewGroup, View view, Object o, int position) {
                // Keeps the adapter's and the activity's selection equal, then redraws the details
                // and the list; position also indexes mBaiduImageInfoList, so it must be within
                // that list's size.
                imageListAdapter.selectIndex = selectIndex = position;
                initSelectInfo();
                imageListAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(ViewGroup viewGroup, View view, Object o, int position) {
                return false;
            }
        });
        mIrc.setAdapter(imageListAdapter);
        // Recognition runs once as soon as the screen is built.
        loadImageResult();
        btnCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the file at imagePath in the top image, then reruns recognition on image,
                // which may point to a saved crop instead.
                Glide.with(ImageListActivity.this).load(new File(imagePath)).into(mImageView);
                loadImageResult();
            }
        });

    }

    private void loadImageResult() {
        showLoadingDialog();
        // Created without a Looper argument, so messages are handled on the thread that calls this
        // method.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A screen left or turned while recognising takes no result: Glide refuses a
                // destroyed activity.
                if (isDestroyed())
                    return;
                // animal() returns null when the file cannot be read or the request fails.
                if (msg.obj == null) {
                    dismissLoadingDialog();
                    showLongToast("网络异常,请稍后再试!");
                    return;
                }
                String json = msg.obj.toString();
                Logger.d("response=" + json);
                // JsonUtils maps the JSON onto the response type; a null parse leaves the dialog
                // dismissed and the labels unchanged.
                BaiduImageRespose baiduImageRespose = JsonUtils.fromJson(json, BaiduImageRespose.class);
                dismissLoadingDialog();
                if (baiduImageRespose==null) {
                    Logger.d("response=" + "NULLL");
                    return;
                }
                updateListView(baiduImageRespose.result);
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                // File and network work stay off the calling thread; the response text, or null on
                // any exception, travels in msg.obj.
                String response = animal(image, accessToken);
                Message msg = new Message();
                msg.obj = response;
                mHandler.sendMessage(msg);

            }
        }).start();
    }

    @Override
    public void onRefresh() {
        // Records the page mode that requestImageSearch's null-response branch uses to pick what to
        // reset.
        imageListAdapter.getPageBean().setRefresh(true);
        mIrc.setRefreshing(true);
        // Turns load-more back on, since an earlier null response in load-more mode may have
        // turned it off.
        mIrc.setLoadMoreEnabled(true);
        requestImageSearch();
    }

    @Override
    public void onLoadMore(View view) {
        imageListAdapter.getPageBean().setRefresh(false);
        // Puts the footer in its loading state before the request is sent.
        mIrc.setLoadMoreStatus(LoadMoreFooterView.Status.LOADING);
        requestImageSearch();
    }

    private void setItemDecoration() {
    }

    public static double formatDouble(double d) {
        // Math.round returns a long that is cast back before dividing by 10000; e.g. 0.123456
        // becomes 1234.56, rounds to 1235 and returns 0.1235.
        return (double) Math.round(d * 10000) / 10000;
    }

    /**
     * Posts the image file, Base64 encoded and then URL encoded, with the token to the
     * image-classify animal path on SOURCE_HOST, and returns the raw response text, or null if any
     * step throws.
     */
    public static String animal(String imagePath, String accessToken) {
        // 请求url
        String url = cn.jalrobex.newagriculture.api.ApiConstants.SOURCE_HOST + "rest/2.0/image-classify/v1/animal";
        try {
            byte[] imgData = FileUtil.readFileByBytes(imagePath);
            String imgStr = Base64Util.encode(imgData);
            String imgParam = URLEncoder.encode(imgStr, "UTF-8");
            // With maxResult at 9 the form body reads image=<encoded>&top_num=9&baike_num=9.
            String param = "image=" + imgParam;
            param += "&top_num=" + maxResult;
            param += "&baike_num=" + maxResult;
            String result = HttpUtil.post(url, accessToken, param);
            System.out.println(result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
