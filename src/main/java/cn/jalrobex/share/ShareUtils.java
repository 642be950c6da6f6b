/*
 * Shows a share board listing the platforms the JShare SDK reports, and shares a webpage to
 * whichever one the user taps. showShareDialog builds the board once, then on each call stores the
 * title, content, image and link in mShareBoardlistener before showing it. A tap passes those
 * values to JShareInterface.share with mShareListener. Its result callbacks post a message to the
 * handler, which shows the text as a toast and dismisses the progress dialog if it is showing. The
 * constructor must run on a thread with a Looper, because the handler binds to it.
 */
package cn.jalrobex.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.facebook.Facebook;
import cn.jiguang.share.facebook.messenger.FbMessenger;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatFavorite;
import cn.jiguang.share.wechat.WechatMoments;
import cn.jiguang.share.weibo.SinaWeibo;
import cn.jiguang.share.weibo.SinaWeiboMessage;
import cn.jalrobex.share.uitool.ShareBoard;
import cn.jalrobex.share.uitool.ShareBoardlistener;
import cn.jalrobex.share.uitool.SnsPlatform;

import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;

public class ShareUtils {

    public Activity mActivity;
    private ShareBoard mShareBoard;

    public ShareUtils(Activity activity) {
        mActivity = activity;

        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setTitle("请稍候");
        // Handler() with no Looper argument binds to the calling thread's Looper, so every posted
        // result is handled on that thread. It throws where the thread has no Looper.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                String msg = (String) message.obj;
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        };
    }


    private Handler handler;
    private ProgressDialog progressDialog;
    /**
     * Never reassigned in the shown code, so the ACTION_SHARE check in onclick always passes.
     */
    private int mAction = Platform.ACTION_SHARE;

    public void showShareDialog(String title, String content, Bitmap image, String link) {
        Logger.d("ShareInfo \n" +
                        "title=" + title + " \n content=" + content +
                        " \n  iconUrl=" + image + "   \n  link=" + link
        );

        // The board and its platform buttons are built only on the first call, and the platform
        // list is read only then. Later calls reuse that set and only refresh the share info. A
        // null list leaves the board with no platforms.
        if (mShareBoard == null) {
            mShareBoard = new ShareBoard(mActivity);
            List<String> list = JShareInterface.getPlatformList();
            if (list != null) {
                for (String platform : list) {
                    SnsPlatform newSnsPlatform = createSnsPlatform(platform);
                    mShareBoard.addPlatform(newSnsPlatform);
                }
            }
            mShareBoard.setShareboardclickCallback(mShareBoardlistener);
        }
        // Must run before show so that a tap shares this call's values rather than those of the
        // previous call.
        mShareBoardlistener.setShareInfo(title, content, image, link);
        mShareBoard.show();
    }

    /**
     * Keeps only the most recent share info in its own fields, and onclick reads them when the
     * user picks a platform. Each ShareUtils therefore has a single set of share info, overwritten
     * on every showShareDialog call.
     */
    public ShareBoardlistener mShareBoardlistener = new ShareBoardlistener() {
        public String title;
        public String content;
        public String link;
        public Bitmap image;

        @Override
        public void setShareInfo(String title, String content, Bitmap image, String link) {
            this.title = title;
            this.content = content;
            this.image = image;
            this.link = link;
        }

        @Override
        public void onclick(SnsPlatform snsPlatform, String platform) {
            Logger.d("Platform:" + platform + "  snsPlatform=" + snsPlatform);
            if (mAction == Platform.ACTION_SHARE) {
                ShareParams shareParams = new ShareParams();
                // Always shares as a webpage. Title, text and URL are set even when null, but the
                // bitmap is attached only when one was passed.
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                shareParams.setTitle(title);
                shareParams.setText(content);
                shareParams.setUrl(link);
                if (image != null) {
                    shareParams.setImageData(image);
                }
                // The platform name from the board goes straight to the SDK. The outcome comes
                // back through one of mShareListener's three callbacks.
                JShareInterface.share(platform, shareParams, mShareListener);
            }
        }
    };
    /**
     * Each callback posts its text through the handler instead of touching the UI, so the toast
     * and the dialog dismissal run on the handler's thread. onError also appends the error code to
     * its text.
     */
    private PlatActionListener mShareListener = new PlatActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.obj = "分享成功";
                handler.sendMessage(message);
            }
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {
            Logger.d(platform + " error:" + errorCode + ",msg:" + error);
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.obj = "分享失败:" + errorCode;
                handler.sendMessage(message);
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.obj = "分享取消";
                handler.sendMessage(message);
            }
        }
    };

    /**
     * Maps an SDK platform name to the label key and the two image resource names the board needs,
     * passed in that order to ShareBoard.createSnsPlatform. A null name throws from equals.
     */
    public static SnsPlatform createSnsPlatform(String platform) {
        String mShowWord;
        String mGrayResource = "";
        String mResoureName = "";
        Logger.d("createSnsPlatform:" + platform);

        if (platform.equals(Wechat.Name)) {
            mShowWord = "jiguang_socialize_text_weixin_key";
            mResoureName = "jiguang_socialize_wechat";
            mGrayResource = "jiguang_socialize_wechat";
        } else if (platform.equals(WechatMoments.Name)) {
            mShowWord = "jiguang_socialize_text_weixin_circle_key";
            mResoureName = "jiguang_socialize_wxcircle";
            mGrayResource = "jiguang_socialize_wxcircle";
        } else if (platform.equals(WechatFavorite.Name)) {
            mShowWord = "jiguang_socialize_text_weixin_favorite_key";
            mResoureName = "jiguang_socialize_wxfavorite";
            mGrayResource = "jiguang_socialize_wxfavorite";
        } else if (platform.equals(SinaWeibo.Name)) {
            mShowWord = "jiguang_socialize_text_sina_key";
            mResoureName = "jiguang_socialize_sina";
            mGrayResource = "jiguang_socialize_sina";
        }else if (platform.equals(SinaWeiboMessage.Name)) {
            mShowWord = "jiguang_socialize_text_sina_msg_key";
            mResoureName = "jiguang_socialize_sina";
            mGrayResource = "jiguang_socialize_sina";
        } else if (platform.equals(QQ.Name)) {
            mShowWord = "jiguang_socialize_text_qq_key";
            mResoureName = "jiguang_socialize_qq";
            mGrayResource = "jiguang_socialize_qq";
        } else if (platform.equals(QZone.Name)) {
            mShowWord = "jiguang_socialize_text_qq_zone_key";
            mResoureName = "jiguang_socialize_qzone";
            mGrayResource = "jiguang_socialize_qzone";
        }else if (platform.equals(Facebook.Name)) {
            mShowWord = "jiguang_socialize_text_facebook_key";
            mResoureName = "jiguang_socialize_facebook";
            mGrayResource = "jiguang_socialize_facebook";
        }else if (platform.equals(FbMessenger.Name)) {
            mShowWord = "jiguang_socialize_text_messenger_key";
            mResoureName = "jiguang_socialize_messenger";
            mGrayResource = "jiguang_socialize_messenger";
        } else {
            mShowWord = platform;
        }
        return ShareBoard.createSnsPlatform(mShowWord, platform,
                mResoureName, mGrayResource, 0);
    }

}
