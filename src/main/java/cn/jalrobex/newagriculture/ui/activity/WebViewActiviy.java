package cn.jalrobex.newagriculture.ui.activity;

import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;

import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.commonutils.AppUtil;
import com.jalrobex.common.commonutils.StringUtils;
import com.jalrobex.common.listener.OnDialogClickListener;
import com.orhanobut.logger.Logger;
import com.rey.material.app.DialogFragment;

public class WebViewActiviy extends BaseActivity {
    @BindView(R.id.webview)
    WebView mWebview;
    /**
     * Set when the download prompt opens and cleared by either of its buttons, so repeated
     * navigations to matching pages raise at most one prompt at a time.
     */
    private boolean hasShow = false;//是否显示过dialog

    @Override
    public void initView() {
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        Logger.d("url=" + url);
        String content = getIntent().getStringExtra("content");
        setToolBarInfo(true, title, null, null);
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 启用DOM存储
        webSettings.setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21; older releases keep the WebView's default
        // mixed-content handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Colour 0 is fully transparent, and alpha 0 on the background drawable hides it as well,
        // so whatever lies behind the WebView shows through.
        mWebview.setBackgroundColor(0);
        mWebview.getBackground().setAlpha(0);
        mWebview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The custom scheme opens in another app only when isInstallApp finds the package.
                // Returning true then stops the WebView from trying to load the link itself. When
                // the package is missing, control falls through to the default result.
                if (url.startsWith("tbopen://")) {
                    if (AppUtil.isInstallApp(WebViewActiviy.this, "com.taobao.taobao")) {
                        Logger.d("已安装,正在打开!");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                        return true;
                    } else {
                        Logger.d("未安装!");
                    }
                } else if (url.contains("m.taobao.com")) {
                    if (!url.contains("downloadTaobao") && !AppUtil.isInstallApp(WebViewActiviy.this, "com.taobao.taobao")) {
                        showDownloadPage();
                    }
                }
                // The base WebViewClient returns false here, which lets the WebView load the URL
                // itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                // Paired with dismissLoadingDialog in onPageFinished, so the dialog covers the
                // time between page start and page finish.
                showLoadingDialog();
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                dismissLoadingDialog();
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // 证书无效时不继续加载
                sslErrorHandler.cancel();
            }
        });

        mWebview.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // 打开默认的浏览器
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Download links are handed to a browser through ACTION_VIEW rather than
                // downloaded inside the app.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });

        mWebview.setWebChromeClient(new WebChromeClient() {
        });

        // LOAD_NO_CACHE makes every load fetch from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存,采用重新加载的方式


        // A non-empty url takes priority. Otherwise the content extra is rendered as UTF-8 HTML
        // with an empty base URL.
        if (StringUtils.isNotEmpty(url)) {
            mWebview.loadUrl(url);
        } else {
            mWebview.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
        }

        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors onKeyDown: step back through page history first, and close the activity
                // only when there is no history.
                if (mWebview.canGoBack()) {
                    mWebview.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reloads the current page each time the activity pauses; any exception from the reload is
        // ignored.
        try {
            mWebview.reload();
        } catch (Exception e) {
        }
    }

    private void showDownloadPage() {
        // Only one prompt is allowed at a time; hasShow is cleared again by the dialog buttons.
        if (hasShow) {
            return;
        }
        hasShow = true;
        showSimpleDialog("检测到您未安装淘宝,是否跳转至淘宝下载页面?",
                "是", "否", new OnDialogClickListener() {
                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        // Loads the fixed download page inside this WebView, then clears hasShow
                        // so a later matching page can prompt again.
                        mWebview.loadUrl("https://h5.m.taobao.com/bcec/downloadTaobao.html?redirectUrl=tbopen%3A%2F%2Fm.taobao.com%2Ftbopen%2Findex.html%3Faction%3Dali.open.nav%26module%3Dh5%26bootImage%3D0%26source%3Dsb%26appkey%3DYOUR_APP_KEY%26smbSid%3DJUC3FHz%252FMFgCAXuLZP5ovsH7_1546670628930%26rbbt%3Dbc.mainDetail.6.2.950abf7cb41e4d88ace4af96fff4e126%26params%3D%257B%2522mtopCostTime%2522%253A%2522152%2522%252C%2522_t%2522%253A%25221546670705451%2522%257D%26h5Url%3Dhttps%253A%252F%252Fh5.m.taobao.com%252Fawp%252Fcore%252Fdetail.htm%253Fid%253D41577535097%2526ali_trackid%253D2%25253Amm_YOUR_PID%25253A1546670627_217_1407122319%2526pvid%253D10_203.0.113.46_6093_1545967792787%2526e%253DWTOZBOjo2vBZtj5oaVakX3NqztiOT9bnZfZv3kAB3gairIuGoi_06vHI_ndYw2bUEnhaIUvse2XBvMSxPgf-9Zu-vYbQEAq9CMXUQIFCzeYK-wgXJPXIUv6byLRS0k_uplwe_tqLIzwj4gbmaWSiH6qFvp2jest0c7hxIzMJIAVQP7iMwBqF6nNqztiOT9bns1PrqspEGNFR4qTlSZxlG-Gk6SMR7TLCgwoHdTzQa6Ns8WraWWHbawpB4sTx11DQhMrJVX_al3SWo6ZbvPmES0S-pN53BfvBMbReFGa9oCtN3rYsioDFZQ%2526type%253D2%2526tk_cps_param%253DYOUR_PUBLISHER_ID%2526tkFlag%253D0%2526point%253D%2525257B%25252522from%25252522%2525253A%25252522h5%25252522%2525252C%25252522ali_trackid%25252522%2525253A%252525222%2525253Amm_YOUR_PID%2525253A1546670627_217_1407122319%25252522%2525252C%25252522h5_uid%25252522%2525253A%25252522JUC3FHz%2525252FMFgCAXuLZP5ovsH7%25252522%2525252C%25252522ap_uri%25252522%2525253A%25252522sb_redirect_manual%25252522%2525252C%25252522page%25252522%2525253A%25252522mainDetail%25252522%2525252C%25252522callType%25252522%2525253A%25252522scheme%25252522%2525257D");
                        hasShow = false;
                        dismissDialog();
                    }

                    @Override
                    public void onNegativeActionClicked(DialogFragment fragment) {
                        hasShow = false;
                        dismissDialog();
                    }

                    @Override
                    public void onNeutralActionClicked(DialogFragment fragment) {


                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 先判断是否是按的后退键+是否能够返回
        if (keyCode == KeyEvent.KEYCODE_BACK
                && mWebview.canGoBack()) {
            mWebview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.act_webview;
    }

    @Override
    protected void onDestroy() {
        try {
            // Child views are removed before destroy, and the field is then nulled. Any exception
            // is caught, and super.onDestroy runs either way because it sits outside the try.
            mWebview.removeAllViews();
            mWebview.destroy();

            mWebview = null;
            finish();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        super.onDestroy();
    }

    /***
     * 使用系统下载
     */
    private void downloadBySystem(String url, String contentDisposition, String mimetype) {
        // 指定下载地址
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // 允许媒体扫描，根据下载的文件类型被加入相册、音乐等媒体库
        request.allowScanningByMediaScanner();
        // 设置通知的显示类型，下载进行时和完成后显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // 不允许使用计费网络下载
        request.setAllowedOverMetered(false);
        // 该记录不在下载管理界面显示
        request.setVisibleInDownloadsUi(false);
        // 允许漫游时下载
        request.setAllowedOverRoaming(true);
        // 允许下载的网路类型
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        // 设置下载文件保存的路径和文件名
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        // The request built above notifies during and after the download, uses Wi-Fi only, avoids
        // metered networks and stays hidden in the downloads UI. The file name is guessed from the
        // URL, the Content-Disposition header and the MIME type.
        Logger.d("fileName:{}", fileName);
        // The file is saved in the shared public Downloads directory.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        // enqueue hands the request to the system download service; the id it returns is not kept.
        final DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // 添加一个下载任务
        downloadManager.enqueue(request);
    }
}
