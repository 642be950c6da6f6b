/*
 * Shows one class-room item passed in the Intent: it fetches the item's full content from the
 * server, then either renders that HTML in a WebView or, if the content embeds a video, pulls out
 * its src URL and plays it in the GSY player instead. A popup menu offers collect, share and like.
 * Collect and like call the server, then update the local ClassRoomInfo, the cached user and the
 * menu titles, and set hasChange so that leaving through the back button or back key returns the
 * updated item with RESULT_OK. The video flags and orientationUtils are shared between the
 * lifecycle overrides and the player callbacks, and orientationUtils exists only after a video URL
 * has been loaded. Share formats a URL from a server dictionary pattern and passes the thumbnail
 * bitmap loaded on a background thread at start.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.ClassRoomInfo;
import cn.jalrobex.newagriculture.bean.PopupItem;
import cn.jalrobex.newagriculture.bean.UserBean;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.event.MessageEvent;
import cn.jalrobex.newagriculture.listener.SampleListener;
import cn.jalrobex.newagriculture.request.FollowClassRoomRequest;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.ui.video.LandLayoutVideo;
import cn.jalrobex.newagriculture.ui.weight.PopupWindows;
import cn.jalrobex.share.ShareUtils;

import com.bumptech.glide.Glide;
import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.commonutils.JsonUtils;
import com.jalrobex.common.commonutils.StringUtils;
import com.orhanobut.logger.Logger;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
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
 * Handles its own clicks for the back icon and the popup anchor. Video, WebView and menu state all
 * live in fields, because the network callbacks and lifecycle methods run at different times.
 */
public class WebDetailActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.activity_detail_player)
    RelativeLayout activityDetailPlayer;
    @BindView(R.id.webview)
    WebView mWebview;
    @BindView(R.id.txt_pest)
    TextView txtPestName;

    /**
     * Becomes true only in onPrepared, so onDestroy releases the player and rotation is forwarded
     * only after a video has really started.
     */
    private boolean isPlay;
    /**
     * Toggled by onPause and onResume, so onConfigurationChanged does not drive the player while
     * the screen is in the background.
     */
    private boolean isPause;
    private OrientationUtils orientationUtils;
    @BindView(R.id.detail_player)
    LandLayoutVideo detailPlayer;
    /**
     * Set only by a successful collect or like; without it, back navigation finishes the screen
     * without sending a result.
     */
    private boolean hasChange = false;
    private String classType;
    /**
     * Adapter position from the caller, echoed back under the "postion" key so the caller can tell
     * which row changed; it defaults to 0 when absent.
     */
    private int position;
    /**
     * Written by the background Glide thread in initPresenter and read when the share dialog
     * opens; it stays null if the thumbnail is empty or the load fails.
     */
    Bitmap myBitmap;
    @BindView(R.id.post_detail_nested_scroll)
    NestedScrollView postDetailNestedScroll;

    /**
     * userId and classRoomId are filled once in initPresenter; only operationType changes on each
     * collect call.
     */
    FollowClassRoomRequest followClassRoomRequest = new FollowClassRoomRequest();
    /**
     * Refilled before each detail request and sent as JSON, not as a request body object.
     */
    ClassRoomRequest classRoomRequest = new ClassRoomRequest();

    /**
     * Leaves forced landscape first, then closes the full-window player if one is open, and only
     * then lets the activity finish.
     */
    @Override
    public void onBackPressed() {
        //先返回正常状态
        try {
            if (orientationUtils != null) {
                orientationUtils.backToProtVideo();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // A true result means the back press was used up by leaving full screen, so the activity
        // must not finish as well.
        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Pauses whichever player is on screen, the full-window one or the inline one, and records the
     * paused state.
     */
    @Override
    protected void onPause() {
        try {
            getCurPlay().onVideoPause();
            super.onPause();
            isPause = true;
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Resumes the same player getCurPlay picks, so a full-window video continues where it stopped.
     */
    @Override
    protected void onResume() {
        try {
            getCurPlay().onVideoResume();
            super.onResume();
            isPause = false;
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * orientationUtils is checked for null because it is only created once a video URL is loaded.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released only if playback reached onPrepared; for text-and-image content
        // isPlay stays false and nothing is released.
        if (isPlay && getCurPlay() != null) {
            getCurPlay().release();
        }
        try {
            if (orientationUtils != null)
                orientationUtils.releaseListener();
        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    /**
     * Rotation is passed to the player only while a video plays in the foreground, letting it
     * switch in and out of full screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            //如果旋转了就全屏
            if (isPlay && !isPause) {
                detailPlayer.onConfigurationChanged(this, newConfig, orientationUtils);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * 普通样式
     */
    private void resolveNormalVideoUI() {
        detailPlayer.getTitleTextView().setVisibility(View.GONE);
        detailPlayer.getBackButton().setVisibility(View.GONE);
    }

    /**
     * While full screen is active, the library keeps a separate full-window player. Pause and
     * resume must target that one, so it wins over the inline detailPlayer when present.
     */
    private GSYVideoPlayer getCurPlay() {
        Logger.d("detailPlayer：" + detailPlayer);
        if (detailPlayer != null && detailPlayer.getFullWindowPlayer() != null) {
            return detailPlayer.getFullWindowPlayer();
        }
        return detailPlayer;
    }

    ClassRoomInfo classRoomInfo;
    /**
     * Holds three menu entries with ids 0, 1 and 2, built in initView; later code changes titles
     * through get(0) and get(2), so that order must be kept.
     */
    List<PopupItem> popupItems = new ArrayList<>();

    /**
     * Reads the Intent extras and closes the screen if no ClassRoomInfo was passed. It also maps
     * the raw classType to the toolbar title and fills the fixed fields of the collect request.
     */
    @Override
    public void initPresenter() {
        classRoomInfo = (ClassRoomInfo) getIntent().getSerializableExtra("classRoomInfo");

        // The thumbnail is fetched off the main thread because Glide's get() blocks; the result is
        // a 100 by 100 centre crop used later as the share image.
        if (classRoomInfo != null && !TextUtils.isEmpty(classRoomInfo.getThumbnailImg())) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        myBitmap = Glide.with(WebDetailActivity.this).load(classRoomInfo.getThumbnailImg()).asBitmap().centerCrop().into(100, 100).get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        position = getIntent().getIntExtra("position", 0);

        // Runs after the thumbnail check, which already guards against null, so a missing item
        // reaches this toast and finish without a crash.
        if (classRoomInfo == null) {
            showLongToast("获取生防课堂信息失败,请重试!");
            finish();
            return;
        }
        // Only the value "img" selects the text-and-image title; any other value, including null,
        // is shown as video.
        classType = getIntent().getStringExtra("classType");
        if ("img".equals(classType)) {
            classType = "图文";
        } else {
            classType = "视频";
        }
        // The user id is read once here, so a login that happens while this screen is open is not
        // reflected in the collect request.
        followClassRoomRequest.userId = AppCache.getInstance().getUserId();
        followClassRoomRequest.classRoomId = classRoomInfo.getId();
    }

    /**
     * 加载生防课堂详细信息
     */

    private void requestClassRoomDetail() {
        // Sends the current user and item id as JSON. On success it copies the returned content
        // and collection flag into the local ClassRoomInfo, sets the menu titles, then picks
        // WebView or player on the UI thread.
        showLoadingDialog();
        classRoomRequest.userId = AppCache.getInstance().getUserId();
        classRoomRequest.classRoomId = classRoomInfo.getId();
        Api.getHost().getClassRoomDetail(JsonUtils.toJson(classRoomRequest)).enqueue(new BaseCallBack<BaseRespose<ClassRoomInfo>>() {
            @Override
            public void onFailure(Call<BaseRespose<ClassRoomInfo>> call, Throwable e) {
                super.onFailure(call, e);
                dismissLoadingDialog();
                showLongToast("网络异常,请重试!");
            }

            @Override
            public void onBaseResponse(Call<BaseRespose<ClassRoomInfo>> call, BaseRespose<ClassRoomInfo> respose) {
                super.onBaseResponse(call, respose);
                dismissLoadingDialog();
                if (respose == null) {
                    showLongToast("网络异常,请重试!");
                } else {
                    if (respose.success()) {
                        ClassRoomInfo content = respose.content;
                        if (content == null) {
                            showLongToast("网络异常,请重试!");
                            return;
                        }
                        // Only the body text and collection flag come from the response; the other
                        // fields, such as title and like count, keep their Intent values.
                        classRoomInfo.centent = content.centent;
                        classRoomInfo.setIsCollection(content.isIsCollection());

                        // Entry 0 toggles between collect and uncollect, so its title must match
                        // the server flag before the menu is first opened.
                        if (classRoomInfo.isIsCollection()) {//已收藏了
                            popupItems.get(0).title = "取消收藏";
                        } else {
                            popupItems.get(0).title = "收藏";
                        }

                        // Entry 2 is set to the like title whenever the count is above zero; the
                        // same title is used in initView and after a like.
                        if (classRoomInfo.getLikeCount() > 0) {//已经点赞了
                            popupItems.get(2).title = "点赞";
                        }
                        // The chosen view is switched inside runOnUiThread, so the WebView and
                        // player are only touched from the main thread.
                        WebDetailActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger.d("content=" + classRoomInfo.centent);

                                // The first src=" from the embed tag on is used, so an image before
                                // it is skipped. For <embed src="v.mp4">, index is 7, urlStart is
                                // 12 and the url is v.mp4.
                                int index = classRoomInfo.centent.indexOf("src=\"", classRoomInfo.centent.indexOf("<embed"));

                                // Content without an embed tag, or with no quoted src from it on,
                                // is shown as HTML in the WebView and the player stays hidden.
                                // Content with one plays the extracted url in the player instead.
                                if (!classRoomInfo.centent.contains("<embed") || index < 0) {
                                    // When "<embed" is missing, the inner indexOf returns -1, and
                                    // Java treats a negative start as 0. The contains check is
                                    // therefore what keeps an image's src from being taken as a
                                    // video.
                                    Logger.d("content later=" + classRoomInfo.centent);
                                    mWebview.loadDataWithBaseURL(null, getHtmlContent(classRoomInfo.centent), "text/html", "UTF-8", null);

                                    detailPlayer.setVisibility(View.GONE);
                                } else {
                                    System.out.println("Src index=" + index);
                                    // 跳过src=和开头引号
                                    int urlStart = index + "src=\"".length();
                                    System.out.println("firstMor index=" + index);
                                    // 获取第一个"结束符
                                    int urlEnd = classRoomInfo.centent.indexOf("\"", urlStart);
                                    // urlEnd is the first double quote after the opening one. For
                                    // src="v.mp4" with urlStart 12, urlEnd is 17 and substring
                                    // gives v.mp4.
                                    String url = classRoomInfo.centent.substring(urlStart, urlEnd);
                                    // An empty src, as in src="", hides the player while the
                                    // WebView stays visible with nothing loaded into it.
                                    if (StringUtils.isNotEmpty(url)) {
                                        loadVideoInfo(url);
                                        detailPlayer.setVisibility(View.VISIBLE);
                                        mWebview.setVisibility(View.GONE);
                                    } else {
                                        detailPlayer.setVisibility(View.GONE);
                                    }
                                    System.out.println("firstMor url=" + url);
                                }

                            }
                        });

                    } else {
                        showLongToast("加载生防课堂失败,请重试");
                    }
                }
            }
        });
    }

    /**
     * Parses the fragment with Jsoup, which wraps it in a full html, head and body document. Every
     * img gets a style that fits it to the screen width while keeping its ratio, and the whole
     * document is returned as a string.
     */
    public static String getHtmlContent(String html) {
        Document doc = Jsoup.parse(html);
        Elements elements = doc.getElementsByTag("img");
        // With no images, the parsed document is returned as it is, so callers always get full
        // document markup back and never the raw input.
        if (elements.size() == 0) {
            return doc.toString();
        } else {
            Iterator<Element> iterator = elements.iterator();

            // attr replaces any style the image already had. For example, <img src="a.png"
            // style="width:800px"> becomes <img src="a.png" style="max-width:100%;height:auto;">.
            while (iterator.hasNext()) {
                Element element = iterator.next();
                element.attr("style", "max-width:100%;height:auto;");
            }

            return doc.toString();
        }
    }

    /**
     * Sets up the player for one URL: it hides the title and back button, creates the rotation
     * helper with rotation turned off, then builds the options into detailPlayer and wires the
     * full-screen button.
     */
    private void loadVideoInfo(String videoUrl) {
        GSYVideoType.setShowType(4);
        resolveNormalVideoUI();

        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, detailPlayer);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);

        // Auto-rotation and landscape lock are turned off here, so rotation is driven only by
        // orientationUtils once onPrepared enables it.
        GSYVideoOptionBuilder gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
        gsyVideoOptionBuilder
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1)
                .setUrl(videoUrl)
                .setCacheWithPlay(false)
                .setVideoTitle("测试视频")
                .setStandardVideoAllCallBack(new SampleListener() {
                    // Marks the video as playing and turns rotation on; before this point,
                    // rotating the device does nothing to the player.
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        Debuger.printfError("***** onPrepared **** " + objects[0]);
                        Debuger.printfError("***** onPrepared **** " + objects[1]);
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转和全屏
                        orientationUtils.setEnable(true);
                        isPlay = true;
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        Debuger.printfError("***** onEnterFullscreen **** " + objects[0]);//title
                        Debuger.printfError("***** onEnterFullscreen **** " + objects[1]);//当前全屏player
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                    }

                    @Override
                    public void onClickStartError(String url, Object... objects) {
                        super.onClickStartError(url, objects);
                    }

                    // Leaving full screen also returns the helper to portrait, so the screen does
                    // not stay landscape after the player shrinks.
                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        try {
                            super.onQuitFullscreen(url, objects);
                            Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);//title
                            Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);//当前非全屏player
                            if (orientationUtils != null) {
                                orientationUtils.backToProtVideo();
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }
                }).setLockClickListener(new LockClickListener() {
            // Locking the player controls also disables rotation, and unlocking turns it back on.
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    orientationUtils.setEnable(!lock);
                }
            }
        }).build(detailPlayer);

        // Replaces the default full-screen click, so the screen is first turned landscape through
        // orientationUtils and then the full-window player opens with the action bar and status
        // bar hidden.
        detailPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //直接横屏
                    orientationUtils.resolveByClick();
                    //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                    detailPlayer.startWindowFullscreen(WebDetailActivity.this, true, true);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        });
    }

    /**
     * The back icon returns the possibly updated item only when hasChange is set. The popup anchor
     * opens the collect, share and like menu.
     */
    @Override
    public void onClick(View v) {
        Logger.d("onClick:" + v);
        if (v.getId() == R.id.iv_back) {
            if (hasChange) {
                Intent intent = new Intent();
                intent.putExtra("classRoomInfo", classRoomInfo);
                intent.putExtra("classType", classType);
                intent.putExtra("postion", position);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
        // The listener's position parameter hides the field of the same name. Inside it, position
        // is the tapped row, and the switch uses that row's id, not the row index.
        if (v.getId() == R.id.action_third) {
            Logger.d("测试哈");
            PopupWindows.showPopupWindow(this, v, popupItems, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Collect and like need a login, while share does not. Collect checks the
                    // login again inside collectClassRequest.
                    switch (popupItems.get(position).id) {
                        case 0:
                            if (!AppCache.getInstance().hasLogin()) {
                                showLongToast("请先登录");
                                return;
                            }
                            collectClassRequest();
                            break;
                        case 1:

                            requestWifiStatePermission(classRoomInfo.getId());

                            break;
                        case 2:
                            if (!AppCache.getInstance().hasLogin()) {
                                showLongToast("请先登录");
                                return;
                            }
                            likeClassRoom();
                            break;
                    }
                }
            });
        }
    }

    /**
     * If the permission is already granted, sharing starts at once. Otherwise the permission is
     * requested with code 0 unless the system says a rationale should be shown, and in both of
     * those cases no share happens here.
     */
    private void requestWifiStatePermission(final String classRoomId) {

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_WIFI_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "READ permission IS NOT granted...");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_WIFI_STATE)) {
                Log.d(TAG, "11111111111111");
            } else {
                // 可以申请
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_WIFI_STATE},
                        0);
                Log.d(TAG, "222222222222");
            }
        } else {
            Log.d(TAG, "READ permission is granted...");
            // Reached only with the permission already granted, so a first tap that triggers the
            // permission dialog does not open the share sheet.
            loadShareUrl(classRoomId);
        }
    }

    /**
     * Fetches a URL pattern from the data dictionary and fills in the item id. It then opens the
     * share dialog with the item title as both title and text, plus the thumbnail bitmap.
     */
    private void loadShareUrl(final String classRoomId) {
        showLoadingDialog();
        // A plain Retrofit Callback is used here, so a missing body or a failed flag is checked by
        // hand in onResponse.
        Api.getHost().getDataDictionary("515b6140126f420bb4c8afa07296bb47").enqueue(new Callback<BaseRespose>() {
            @Override
            public void onResponse(Call<BaseRespose> call, Response<BaseRespose> response) {
                dismissLoadingDialog();
                if (response == null || response.body() == null || !response.body().success()) {
                    showShortToast("获取分享信息失败,请重试!");
                    return;
                }
                if (response.body().success()) {
                    String content = response.body().content.toString();
                    // MessageFormat puts the id in place of {0}. For example, a pattern of
                    // page?id={0} with id 42 gives page?id=42.
                    String shareUrl = MessageFormat.format(content, classRoomId);
                    Logger.d("loadShareUrl:" + content + "  " + shareUrl);
                    ShareUtils shareUtils = new ShareUtils(WebDetailActivity.this);
                    shareUtils.showShareDialog(classRoomInfo.getTitle(), classRoomInfo.getTitle(), myBitmap, shareUrl);
                }
            }

            @Override
            public void onFailure(Call<BaseRespose> call, Throwable throwable) {
                showShortToast("获取分享信息失败,请重试!");
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Needs classRoomInfo and classType to be set already by initPresenter. The popup entries are
     * added before requestClassRoomDetail, whose callback changes them by index.
     */
    @Override
    public void initView() {
        txtPestName.setText(classRoomInfo.getTitle());
        // The ids 0, 1 and 2 given here are the values onItemClick switches on.
        PopupItem collectItem = new PopupItem(0, "收藏");
        popupItems.add(collectItem);

        PopupItem shareItem = new PopupItem(1, "分享");
        popupItems.add(shareItem);
        PopupItem likeItem = new PopupItem(2, "点赞");
        popupItems.add(likeItem);

        // Sets the toolbar title to the mapped classType. The clicks that matter come from the two
        // findViewById listeners below, not from this callback.
        setToolBarInfo(true, classType, "更多", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLongToast("测试");
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.action_third).setOnClickListener(this);
        // JavaScript, DOM storage and plugins are turned on so that rich content loaded through
        // loadDataWithBaseURL can render. Zoom is turned off, and overview mode fits the page to
        // the screen.
        WebSettings ws = mWebview.getSettings();
        // 设置支持JavaScript脚本
        ws.setJavaScriptEnabled(true);
        ws.setUseWideViewPort(false);
        //自适应屏幕
        ws.setLoadWithOverviewMode(true);
        ws.setPluginState(WebSettings.PluginState.ON);
        ws.setSupportZoom(false);
        ws.setAllowFileAccess(true);
        ws.setNeedInitialFocus(true);
        ws.setBuiltInZoomControls(false);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setLoadsImagesAutomatically(true);
        ws.setDomStorageEnabled(true);
        // From KitKat on, cached copies are used before the network. Older versions always load
        // fresh.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                                                 WebStorage.QuotaUpdater quotaUpdater) {
                // Grants twice the space asked for, so a request of 5 MB raises the quota to 10
                // MB.
                quotaUpdater.updateQuota(requiredStorage * 2);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

        });

        // Started last, after the menu entries exist, because the response handler sets their
        // titles by index.
        requestClassRoomDetail();
    }

    /**
     * Collecting a collected item sends DELETE, otherwise CREATE. On success the local flag is
     * flipped and the collection count and the cached user's collect count move by one in the same
     * direction.
     */
    private void collectClassRequest() {
        if (!AppCache.getInstance().hasLogin()) {
            showLongToast("请先登录");
            return;
        }
        showLoadingDialog();
        if (classRoomInfo.isIsCollection()) {
            followClassRoomRequest.operationType = "DELETE";
        } else {
            followClassRoomRequest.operationType = "CREATE";
        }
        Api.getHost().followClassRoom(followClassRoomRequest.getRequestBody()).enqueue(new BaseCallBack<BaseRespose>() {
            @Override
            public void onFailure(Call<BaseRespose> call, Throwable e) {
                super.onFailure(call, e);
                showLongToast(R.string.net_error);
                dismissLoadingDialog();
            }

            @Override
            public void onBaseResponse(Call<BaseRespose> call, BaseRespose respose) {
                super.onBaseResponse(call, respose);
                dismissLoadingDialog();
                if (respose == null) {
                    showLongToast(R.string.net_error);
                } else {
                    // hasChange is set here so the caller receives the new collection state when
                    // this screen closes.
                    if (respose.success()) {
                        hasChange = true;
                        if (classRoomInfo.getLikeCount() > 0) {//已经点赞了
                            popupItems.get(2).title = "点赞";
                        }
                        UserBean userBean = AppCache.getInstance().getCurUserInfo();
                        // The flag is flipped locally rather than read from the response. A second
                        // tap therefore sends the opposite operation without reloading the detail.
                        classRoomInfo.setIsCollection(!classRoomInfo.isIsCollection());
                        if (classRoomInfo.isIsCollection()) {
                            popupItems.get(0).title = "取消收藏";
                            showLongToast("收藏成功!");
                            userBean.collectCount++;
                            classRoomInfo.setCollectionCount(classRoomInfo.getCollectionCount() + 1);
                        } else {
                            popupItems.get(0).title = "收藏";
                            userBean.collectCount--;
                            showLongToast("取消收藏成功!");
                            classRoomInfo.setCollectionCount(classRoomInfo.getCollectionCount() - 1);
                        }
                        // The changed user is stored back in AppCache, and an update event is
                        // posted so other screens showing relation counts can refresh.
                        AppCache.getInstance().setCurUserInfo(userBean);
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.EVENT_UPDATE_USER_RELATIONCOUNT, ""));
                    } else {
                        showLongToast(respose.message);
                    }
                }
            }
        });
    }

    /**
     * With hasChange set, the back key puts the same extras as the back icon into the result
     * before finishing. Without it, the key goes straight to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (hasChange && keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("classRoomInfo", classRoomInfo);
            intent.putExtra("classType", classType);
            intent.putExtra("postion", position);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends a like for the item id with no user field. On success the local like count goes up by
     * one and hasChange is set so the caller gets the new count.
     */
    private void likeClassRoom() {
        showLoadingDialog();
        Api.getHost().createLike(classRoomInfo.getId()).enqueue(new BaseCallBack<BaseRespose>() {
            @Override
            public void onFailure(Call<BaseRespose> call, Throwable e) {
                super.onFailure(call, e);
                dismissLoadingDialog();
                showLongToast(R.string.net_error);
            }

            @Override
            public void onBaseResponse(Call<BaseRespose> call, BaseRespose respose) {
                super.onBaseResponse(call, respose);
                dismissLoadingDialog();
                if (respose == null) {
                    showLongToast(R.string.net_error);
                } else {
                    if (respose.success()) {
                        // The count is raised locally instead of being re-read, so repeated
                        // successful likes each add one.
                        classRoomInfo.setLikeCount(classRoomInfo.getLikeCount() + 1);
                        popupItems.get(2).title = "点赞";
                        showLongToast("操作成功!");
                        hasChange = true;
                    } else {
                        showLongToast(respose.message);
                    }
                }
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_player;
    }

    /**
     * Serialized by JsonUtils.toJson into the detail request, so its public field names are the
     * JSON keys sent.
     */
    class ClassRoomRequest {
        public String classRoomId;
        public String userId;
    }
}
