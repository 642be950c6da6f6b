/*
 * Shows the detail page of one crop disease or pest. It takes a CropPestBean from the launching
 * intent, renders either a given URL or the bean's HTML content in a WebView, and offers a toolbar
 * menu to collect or share the item. initView fixes the pest type, the dictionary key used for
 * sharing and the icon URL, then starts a worker thread that fetches a 100x100 icon for the share
 * dialog. A successful collect toggle flips the bean's flag and sets hasChange, so both the back
 * key and the back button return the changed bean with its list position as an OK result. Sharing
 * first checks the storage read permission, then fetches a URL pattern from the data dictionary
 * and fills in the pest id.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.CropPestBean;
import cn.jalrobex.newagriculture.bean.PopupItem;
import cn.jalrobex.newagriculture.bean.UserBean;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.config.AppConstant;
import cn.jalrobex.newagriculture.event.MessageEvent;
import cn.jalrobex.newagriculture.request.FollowRequest;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.ui.weight.PopupWindows;
import cn.jalrobex.share.ShareUtils;

import com.bumptech.glide.Glide;
import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.commonutils.StringUtils;
import com.orhanobut.logger.Logger;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 作物病害详情界面
 */
public class CropBugsDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Detail item passed in by the caller; its collection flag is flipped in place on every
     * successful toggle, and it is sent back as the result.
     */
    private CropPestBean cropPestBean;
    @BindView(R.id.webview)
    WebView mWebview;
    /**
     * Share icon filled in by the worker thread started in initView; it stays null until that load
     * finishes, and remains null if the load fails or there is no icon URL.
     */
    Bitmap iconBitmap;
    /**
     * Chooses the disease or pest branch both in initView and in the follow request.
     */
    int pestType;
    /**
     * Index of the item in the caller's list, only echoed back in the result next to the changed
     * bean.
     */
    int position;
    @BindView(R.id.txt_pest)
    TextView txtPestName;
    /**
     * Mirror of cropPestBean's collection flag; decides whether the next follow request deletes or
     * creates.
     */
    private boolean isCollected = false;
    String pestTypeName = "";
    /**
     * Set after the first successful toggle; only then do the back paths set an OK result.
     */
    boolean hasChange = false;
    /**
     * Menu entries: id 0 toggles collection and id 1 shares; the title of entry 0 is rewritten
     * after each toggle.
     */
    List<PopupItem> popupItems = new ArrayList<>();
    /**
     * Data dictionary key that loadShareUrl uses to fetch the share URL pattern; set from pestType
     * in initView.
     */
    private String typeId = "";
    private String iconUrl = "";
    /**
     * One request object reused for every toggle, so its operation type is overwritten on each
     * call.
     */
    FollowRequest followRequest=new FollowRequest();

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        // The bean extra is required, since every later step reads from it.
        cropPestBean = (CropPestBean) getIntent().getSerializableExtra("cropPestBean");
        position = getIntent().getIntExtra("position", 0);
        // A missing extra defaults to the disease branch; any other value takes the pest branch.
        pestType = getIntent().getIntExtra("pest_type", AppConstant.PEST_TYPE_DISEASE);
        txtPestName.setText(cropPestBean.getTitle());
        String fileUrl = getIntent().getStringExtra("url");
        if (pestType == AppConstant.PEST_TYPE_DISEASE) {
            pestTypeName = "病害";
            typeId = "cc3c714b08d34f87a748ec8960060ecd";
            iconUrl = cropPestBean.getDiseaseImg();
        } else {
            pestTypeName = "虫害";
            typeId = "7b12f6ac219f4b85b224ef7d791b1603";
            iconUrl = cropPestBean.bugImg;
        }
        // Glide's get() blocks until the bitmap is ready, so the load runs on its own thread
        // rather than the main thread.
        if (!TextUtils.isEmpty(iconUrl)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //使用Glide加载图片，注意咱是在子线程里面加载哟
                        iconBitmap = Glide.with(CropBugsDetailActivity.this).load(iconUrl)
                                .asBitmap()
                                .centerCrop()
                                .into(100, 100)
                                .get();

                    } catch (final Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        }

        pestTypeName = cropPestBean.getTitle();
        isCollected = cropPestBean.isIsCollection();
        // The label follows the current state: a collected item offers removal and an uncollected
        // one offers collecting.
        String btnCollectText = isCollected ? "取消收藏" : "收藏";
        PopupItem collectItem = new PopupItem(0, btnCollectText);
        popupItems.add(collectItem);
        PopupItem shareItem = new PopupItem(1, "分享");
        popupItems.add(shareItem);

        // The "更多" action opens a popup over the tapped view; the handler maps the clicked
        // position to the entry's id, so the actions stay right if popupItems is reordered.
        setToolBarInfo(true, pestTypeName, "更多", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindows.showPopupWindow(CropBugsDetailActivity.this,
                        v, popupItems, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                int itemId = popupItems.get(position).id;
                                switch (itemId) {
                                    case 0:
                                        collectCropBugsRequest();
                                        break;
                                    case 1:
                                        // Sharing goes through the storage permission check before
                                        // the share URL is fetched.
                                        requestReadExternalPermission(cropPestBean.getId());
                                        break;
                                }

                            }

                        });
            }


        });
        findViewById(R.id.iv_back).setOnClickListener(this);

        // JavaScript and DOM storage are on for the rendered content, while zoom and the wide
        // viewport are off with overview mode on, so the page lays out to the WebView's width.
        WebSettings webSettings = mWebview.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        Logger.d("TEXTSIZE=" + mWebview.getSettings().getTextZoom());
        // From KitKat on, a cached copy is used whenever one exists, even if stale, and the
        // network only otherwise; older versions bypass the cache.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        mWebview.getSettings().setDefaultTextEncodingName("UTF-8");
        // This client replaces the one set above, so link taps and SSL errors are handled by
        // ExampleWebViewClient.
        mWebview.setWebViewClient(new ExampleWebViewClient());
        // A non-empty url extra takes priority; otherwise the bean's HTML is rendered with a null
        // base URL, so relative links in it have no page to resolve against.
        if (StringUtils.isNotEmpty(fileUrl)) {
            mWebview.loadUrl(fileUrl);
        } else {
            mWebview.loadDataWithBaseURL(null, getHtmlContent(cropPestBean.getContent()), "text/html", "UTF-8", null);
        }

    }

    /**
     * Parses the HTML with Jsoup into a full document and sets every img's style so it fits the
     * width, overwriting any inline style it had; e.g. an img styled "width:800px" becomes
     * "max-width:100%;height:auto;" and shrinks to a narrow screen. The returned string includes
     * the html, head and body wrappers Jsoup adds.
     */
    public static String getHtmlContent(String html) {
        Document doc = Jsoup.parse(html);
        Elements elements = doc.getElementsByTag("img");
        if (elements.size() != 0) {
            for (Element element : elements) {
                element.attr("style", "max-width:100%;height:auto;");
            }
        }
        return doc.toString();
    }

    /**
     * Toggles the collection on the server: DELETE when the item is collected, CREATE otherwise.
     * pestType picks both the id field and the follow type; e.g. a disease sets diseaseId and
     * posts as followDiseaseCrop. The loading dialog shown here is dismissed in every callback
     * path.
     */
    private void collectCropBugsRequest() {
        showLoadingDialog();
        if (isCollected) {
            followRequest.operationType="DELETE";
        } else {
            followRequest.operationType="CREATE";
        }
        followRequest.userId= AppCache.getInstance().getUserId();
        String followType;
        if (pestType == AppConstant.PEST_TYPE_DISEASE) {
            followRequest.diseaseId=cropPestBean.getId();
             followType="followDiseaseCrop";
        } else {
            followRequest.bugId=cropPestBean.getId();
            followType="followBugCrop";
        }
        // The call is asynchronous; local state changes only in onBaseResponse, and only on
        // success.
        Call<BaseRespose> followCall = Api.getHost().follow(followType,followRequest.getRequestBody());
        followCall.enqueue(new BaseCallBack<BaseRespose>(){
            @Override
            public void onFailure(Call<BaseRespose> call, Throwable t) {
                super.onFailure(call, t);
                dismissLoadingDialog();
                showLongToast(R.string.net_error);
            }

            @Override
            public void onBaseResponse(Call<BaseRespose> call, BaseRespose baseRespose) {
                super.onBaseResponse(call, baseRespose);
                dismissLoadingDialog();
                if (baseRespose == null) {
                    showLongToast(R.string.net_error);
                    return;
                }
                // The bean's flag is flipped rather than set from the request, and isCollected is
                // read back from it, so the two stay equal.
                if (baseRespose.success()) {
                    hasChange = true;
                    cropPestBean.setIsCollection(!cropPestBean.isIsCollection());
                    isCollected = cropPestBean.isIsCollection();
                    String title = isCollected ? "取消收藏" : "收藏";
                    // The cached user's collect count moves with the toggle, e.g. 5 becomes 6 on
                    // collect and 5 again on removal; the user is written back to the cache and an
                    // EVENT_UPDATE_USER_RELATIONCOUNT message is posted on the default EventBus.
                    UserBean userBean = AppCache.getInstance().getCurUserInfo();
                    if (isCollected) {
                        userBean.collectCount++;
                        showLongToast("收藏成功!");
                    } else {
                        userBean.collectCount--;
                        showLongToast("取消收藏成功!");
                    }
                    AppCache.getInstance().setCurUserInfo(userBean);
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.EVENT_UPDATE_USER_RELATIONCOUNT, ""));
                    // Renaming entry 0 changes the label in the next popup; the toolbar and back
                    // button listener are then set again with the same handlers as in initView.
                    popupItems.get(0).title = title;
                    setToolBarInfo(true, pestTypeName, "更多", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupWindows.showPopupWindow(CropBugsDetailActivity.this,
                                    v, popupItems, new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                            int itemId = popupItems.get(position).id;
                                            switch (itemId) {
                                                case 0:
                                                    collectCropBugsRequest();
                                                    break;
                                                case 1:
                                                    requestReadExternalPermission(cropPestBean.getId());
                                                    break;
                                            }

                                        }

                                    });
                        }


                    });
                    findViewById(R.id.iv_back).setOnClickListener(CropBugsDetailActivity.this);


                } else {
                    // A failed result shows the server's message and leaves every flag unchanged.
                    showLongToast(baseRespose.message);
                }


            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_baidu_editor;
    }

    private class ExampleWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the WebView from loading any page whose certificate has an error.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d("Url=" + url);
            view.stopLoading();
            view.getContext().startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before finish(), so the caller receives it.
        if (hasChange && keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("cropPestBean", cropPestBean);
            intent.putExtra("position", position);
            setResult(RESULT_OK, intent);
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) finish();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // Same result rule as the back key: the changed bean and its position are returned only
        // after a successful toggle.
        if (view.getId() == R.id.iv_back) {
            if (hasChange) {
                Intent intent = new Intent();
                intent.putExtra("cropPestBean", cropPestBean);
                intent.putExtra("position", position);
                setResult(RESULT_OK, intent);
            }

            finish();
        }
    }

    /**
     * Shares only when READ_EXTERNAL_STORAGE is granted; otherwise both branches request it with
     * request code 0, and onRequestPermissionsResult resumes the share once it is granted.
     */
    private void requestReadExternalPermission(String pestId) {
        //检查读取sdcard权限的状态
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "READ permission IS NOT granted...");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                //是否应该显示请求权限的说明
                Log.d(TAG, "11111111111111");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {
                //请求权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                Log.d(TAG, "222222222222");
            }
        } else {
            Log.d(TAG, "READ permission is granted...");
            loadShareUrl(pestId);
        }
    }

    /**
     * Fetches the share URL pattern stored under typeId and fills in the id with MessageFormat;
     * e.g. the pattern "detail?id={0}" with id "abc" gives "detail?id=abc". A missing body or a
     * failed result ends with a retry toast.
     */
    private void loadShareUrl(String id) {
        showLoadingDialog();
        Api.getHost().getDataDictionary(typeId).enqueue(new Callback<BaseRespose>() {
            @Override
            public void onResponse(Call<BaseRespose> call, Response<BaseRespose> response) {
                dismissLoadingDialog();
                // Unsuccessful bodies return here, so the success check below always passes.
                if (response == null || response.body() == null || !response.body().success()) {
                    showShortToast("获取分享信息失败,请重试!");
                    return;
                }
                BaseRespose baseRespose = response.body();
                if (baseRespose.success()) {
                    // Quotes and braces in the content are read as MessageFormat syntax, not
                    // copied literally.
                    String host = baseRespose.content.toString();
                    String shareUrl = MessageFormat.format(host, id);
                    Logger.d("loadShareUrl:" + host + "  " + shareUrl);
                    ShareUtils shareUtils = new ShareUtils(CropBugsDetailActivity.this);
                    // The bean's title serves as both the share title and the share text;
                    // iconBitmap may still be null here.
                    shareUtils.showShareDialog(cropPestBean.getTitle(), cropPestBean.getTitle(), iconBitmap, shareUrl);
                }

            }

            @Override
            public void onFailure(Call<BaseRespose> call, Throwable t) {
                showShortToast("获取分享信息失败,请重试!");
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0 with its first result granted resumes the share; a denial does
        // nothing.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadShareUrl(cropPestBean.getId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reloads the WebView each time the activity pauses and ignores any exception from the reload.
     */
    @Override
    protected void onPause() {
        super.onPause();

        try {
            mWebview.reload();
        } catch (Exception e) {
        }
    }

    /**
     * Tears down the WebView before the superclass teardown: its child views are removed, then it
     * is destroyed and the field cleared, so it cannot be used after this point.
     */
    @Override
    protected void onDestroy() {
        try {
            mWebview.removeAllViews();
            mWebview.destroy();
            mWebview = null;
            finish();
        } catch (Exception e) {
            e.fillInStackTrace();
        }


        super.onDestroy();
    }
}
