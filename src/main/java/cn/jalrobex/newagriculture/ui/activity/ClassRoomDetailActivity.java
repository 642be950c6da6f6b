/*
 * Shows one classroom entry as HTML in a WebView and lets the user collect, share or like it from
 * a toolbar popup. initPresenter reads the entry, list position and content type from the
 * launching intent. initView builds the three popup items, configures the WebView and then fetches
 * the full content and collection flag from the server. The collect and like callbacks update the
 * shared classRoomInfo, the popup titles and the hasChange flag. Leaving through the back icon or
 * the back key returns the updated entry to the caller only when hasChange is set.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.ClassRoomInfo;
import cn.jalrobex.newagriculture.bean.PopupItem;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.request.FollowClassRoomRequest;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.ui.weight.PopupWindows;

import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.commonutils.JsonUtils;
import com.orhanobut.logger.Logger;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClassRoomDetailActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.webview)
    WebView mWebview;
    @BindView(R.id.txt_pest)
    TextView txtTitle;

    /**
     * Entry passed in the intent. The detail response fills in centent and the collection flag,
     * and the collect and like callbacks change its counts before it is sent back as the result.
     */
    ClassRoomInfo classRoomInfo;
    private String classType;
    private int position;
    /**
     * Set only by a successful collect or like. It gates setResult on exit, so nothing is set as
     * the result when the user only viewed the entry.
     */
    private boolean hasChange = false; //是否有修改(收藏或者点赞)

    /**
     * Reused for every collect toggle. userId and classRoomId are set once in initPresenter, and
     * only operationType changes per call.
     */
    FollowClassRoomRequest followClassRoomRequest = new FollowClassRoomRequest();
    ClassRoomRequest classRoomRequest = new ClassRoomRequest();

    /**
     * Index 0 is collect, 1 is share and 2 is like. The callbacks address titles by these indices,
     * so the add order in initView must stay as it is.
     */
    List<PopupItem> popupItems = new ArrayList<>();

    @Override
    public void initPresenter() {
        classRoomInfo = (ClassRoomInfo) getIntent().getSerializableExtra("classRoomInfo");
        position = getIntent().getIntExtra("position", 0);
        // Without an entry there is nothing to show, so the activity toasts and finishes before
        // touching classType or the follow request.
        if (classRoomInfo == null) {
            showLongToast("获取生防课堂信息失败,请重试!");
            finish();
            return;
        }

        classType = getIntent().getStringExtra("classType");
        // Any value other than "img", including a missing extra, maps to the video label. The
        // label becomes the toolbar title and is also returned in the result intent.
        if ("img".equals(classType)) {
            classType = "图文";
        } else {
            classType = "视频";
        }

        followClassRoomRequest.userId = AppCache.getInstance().getUserId();
        followClassRoomRequest.classRoomId = classRoomInfo.getId();
    }

    /**
     * Requires a logged-in user; otherwise it toasts and the WebView stays empty. It sends the
     * user and entry ids as JSON. On success it copies the content and collection flag into
     * classRoomInfo, retitles popup item 0 and loads the HTML.
     */
    private void requestClassRoomDetail() {
        if (!AppCache.getInstance().hasLogin()) {
            showLongToast("请先登录");
            return;
        }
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
                // A null response, a null content or a failure flag each end with a toast. Only
                // the success path touches the WebView.
                if (respose == null) {
                    showLongToast("网络异常,请重试!");
                    return;
                }
                if (respose.success()) {
                    ClassRoomInfo info = respose.content;
                    //获取新添加的内容和是否收藏
                    if (info == null) {
                        showLongToast("网络异常,请重试!");
                        return;
                    }
                    classRoomInfo.centent = info.centent;
                    classRoomInfo.setIsCollection(info.isIsCollection());

                    // Item 0 toggles, so its title mirrors the server's flag: a collected entry
                    // offers to cancel the collection.
                    if (classRoomInfo.isIsCollection()) {
                        popupItems.get(0).title = "取消收藏";
                    } else {
                        popupItems.get(0).title = "收藏";
                    }

                    if (classRoomInfo.getLikeCount() > 0) {
                        popupItems.get(2).title = "点赞";
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only embed tags become iframes; the word embed in urls and text stays.
                            classRoomInfo.centent = classRoomInfo.centent.replaceAll("(</?)embed\\b", "$1iframe");
                            // The quoted true value is reduced to a bare attribute. For example,
                            // <embed src=x allowfullscreen="true"> ends up as <iframe src=x
                            // allowfullscreen>.
                            classRoomInfo.centent = classRoomInfo.centent.replace("allowfullscreen=\"true\"", "allowfullscreen");
                            Logger.d("content=" + classRoomInfo.centent);


                            // The rewritten HTML string is loaded directly rather than fetched
                            // from a URL.
                            mWebview.loadDataWithBaseURL(null, classRoomInfo.centent, "text/html", "UTF-8", null);
                        }
                    });

                } else {
                    showLongToast("加载生防课堂失败,请重试");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Same result handling as the back key in onKeyDown. The updated entry, the type
                // label and the position, stored under the key "postion", go back only if
                // hasChange is set.
                if (hasChange) {
                    Intent data = new Intent();
                    data.putExtra("classRoomInfo", classRoomInfo);
                    data.putExtra("classType", classType);
                    data.putExtra("postion", position);
                    setResult(RESULT_OK, data);
                }
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void initView() {
        // Reads classRoomInfo and classType, both of which initPresenter sets from the intent.
        txtTitle.setText(classRoomInfo.getTitle());

        //收藏点赞 分享
        PopupItem collectItem = new PopupItem(0, "收藏");
        popupItems.add(collectItem);
        PopupItem shareItem = new PopupItem(1, "分享");
        popupItems.add(shareItem);
        PopupItem likeItem = new PopupItem(2, "点赞");
        popupItems.add(likeItem);

        setToolBarInfo(true, classType, "更多", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindows.showPopupWindow(ClassRoomDetailActivity.this, v, popupItems, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Dispatch uses the item's id rather than the clicked row. The position
                        // parameter here shadows the activity's position field.
                        switch (popupItems.get(position).id) {
                            case 0: //收藏
                                collectClassRequest();
                                break;
                            case 1: //分享
                                loadShareUrl(classRoomInfo.getId());
                                break;
                            case 2: //点赞
                                likeClassRoom();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });


        findViewById(R.id.iv_back).setOnClickListener(this);


        WebSettings settings = mWebview.getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setUseWideViewPort(true);//设定支持viewport
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setPluginState(WebSettings.PluginState.ON);// 支持插件
        settings.setSupportZoom(false);// 不支持缩放
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setAllowFileAccess(true);//设置可以访问文件
        settings.setNeedInitialFocus(true);//当webview调用requestFocus时为webview设置节点
        settings.setBuiltInZoomControls(true);//设置支持缩放
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        settings.setLoadsImagesAutomatically(true);//支持自动加载图片
        // This second layout call overrides the SINGLE_COLUMN set above, so NARROW_COLUMNS is what
        // takes effect.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//支持内容重新布局
        settings.setDomStorageEnabled(true);
        // From KitKat on, cached content is used when present and the network otherwise. Older
        // versions bypass the cache.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }


        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
                // Grants twice the requested size; for example, a 3 MB requirement yields a 6 MB
                // quota.
                quotaUpdater.updateQuota(requiredStorage * 2);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }


            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

        });
        // Called last, after the popup items exist, because the response callback writes titles at
        // indices 0 and 2.
        requestClassRoomDetail();


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_classroom_detail;
    }


    private void loadShareUrl(final String id) {

        // On Android M and later this asks for storage permissions if either one is missing. The
        // request is asynchronous, so the fetch below proceeds without waiting for the user's
        // answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            }
        }


        showLoadingDialog();
        // Uses a plain Retrofit Callback, so a missing body is checked by hand and a failure flag
        // in the body produces no toast. The content is a MessageFormat pattern in which {0} is
        // replaced by the entry id, so a pattern ending in id={0} with id 17 gives id=17. The
        // formatted value is written to the log.
        Api.getHost().getDataDictionary("515b6140126f420bb4c8afa07296bb47").enqueue(new Callback<BaseRespose>() {
            @Override
            public void onResponse(Call<BaseRespose> call, Response<BaseRespose> response) {
                dismissLoadingDialog();
                if (response == null || response.body() == null) {
                    showShortToast("获取分享信息失败,请重试!");
                    return;
                }
                if (response.body().success()) {
                    String shareUrlPattern = response.body().content.toString();

                    Logger.d("loadShareUrl:" + shareUrlPattern + "  " + MessageFormat.format(shareUrlPattern, id));
                }
            }

            @Override
            public void onFailure(Call<BaseRespose> call, Throwable t) {
                showShortToast("获取分享信息失败,请重试!");
                dismissLoadingDialog();
            }
        });


    }

    /**
     * 收藏生防课堂
     */
    private void collectClassRequest() {

        if (!AppCache.getInstance().hasLogin()) {
            showLongToast("请先登录");
            return;
        }

        showLoadingDialog();

        // The operation follows the current local flag: a collected entry sends DELETE and an
        // uncollected one sends CREATE.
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
                    return;
                }

                if (respose.success()) {
                    hasChange = true;

                    if (classRoomInfo.getLikeCount() > 0) {
                        popupItems.get(2).title = "点赞";
                    }

                    // The local flag is flipped rather than re-read from the server, and the
                    // collection count follows it. An uncollected entry with 5 collections becomes
                    // collected with 6, and undoing brings it back to 5.
                    classRoomInfo.setIsCollection(!classRoomInfo.isIsCollection());
                    if (classRoomInfo.isIsCollection()) {
                        popupItems.get(0).title = "取消收藏";
                        showLongToast("收藏成功!");
                        classRoomInfo.setCollectionCount(classRoomInfo.getCollectionCount() + 1);
                    } else {
                        popupItems.get(0).title = "收藏";
                        showLongToast("取消收藏成功!");
                        classRoomInfo.setCollectionCount(classRoomInfo.getCollectionCount() - 1);
                    }
                } else {
                    showLongToast(respose.message);
                }
            }
        });
    }


    /**
     * 点击返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the result the same way as the back icon. Every key, back included,
        // is still passed on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasChange) {
                Intent data = new Intent();
                data.putExtra("classRoomInfo", classRoomInfo);
                data.putExtra("classType", classType);
                data.putExtra("postion", position);
                setResult(RESULT_OK, data);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 点赞
     */
    private void likeClassRoom() {
        // Unlike collecting, liking has no login check and no undo. Each success adds one to
        // likeCount locally and marks the entry as changed.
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
                    return;
                }

                if (respose.success()) {
                    classRoomInfo.setLikeCount(classRoomInfo.getLikeCount() + 1);
                    popupItems.get(2).title = "点赞";
                    showLongToast("操作成功!");
                    hasChange = true;
                } else {
                    showLongToast(respose.message);
                }
            }
        });
    }

    /*
     * 内部类  查看生防课堂详情
     * */
    class ClassRoomRequest {
        /**
         * JsonUtils.toJson serializes these fields as the body of the detail request. Both are
         * filled just before each request is sent.
         */
        public String userId;
        public String classRoomId;
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The web view is reloaded every time the activity pauses. Any exception from the
            // reload is ignored.
            mWebview.reload();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Child views are removed before the WebView is destroyed, and then the field is
            // cleared. Any exception is caught, so super.onDestroy is still reached.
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
