/*
 * Application subclass that, at process start, sets up push, share, file upload and download
 * managers, a shared OkHttp client and crash reporting, then resolves the push registration ID.
 * That ID lives in a static field backed by an ACache entry under "REG_ID". getRegistrationID
 * tries memory, then the push SDK, then the cache. setRegistrationID updates memory and, for
 * non-empty values, the cache.
 */
package cn.jalrobex.newagriculture;

import android.content.Context;
import android.support.multidex.MultiDex;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jpush.android.api.JPushInterface;

import com.jalrobex.common.baseapp.BaseApplication;
import com.jalrobex.common.commonutils.ACache;
import com.jalrobex.common.commonutils.StringUtils;
import com.jalrobex.common.downandupload.download.DownloadConfiguration;
import com.jalrobex.common.downandupload.download.DownloadManager;
import com.jalrobex.common.downandupload.upload.FileUploadConfiguration;
import com.jalrobex.common.downandupload.upload.FileUploadManager;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class AgrApplication extends BaseApplication {
    public static boolean hasShowMainPage = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after initContext so the push SDK is already initialized when it is asked for its
        // ID.
        initContext();
        getRegistrationID();
    }

    /**
     * 初始化组件
     */
    private void initContext() {
        //推送
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        JPushInterface.initCrashHandler(this);
        //分享
        JShareInterface.setDebugMode(true);
        JShareInterface.init(this);
        //上传
        FileUploadConfiguration upload = new FileUploadConfiguration.Builder(this).build();
        FileUploadManager.getInstance().init(upload);
        //下载
        DownloadConfiguration download = new DownloadConfiguration.Builder(this).build();
        DownloadManager.getInstance(this).init(download);
        //网络请求
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new LoggerInterceptor("TAG"))
                //其他配置
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
        // Connect and read each time out after 10000 ms (10 s), and LoggerInterceptor logs every
        // request; after initClient, OkHttpUtils sends its requests with this client.
        OkHttpUtils.initClient(okHttpClient);
        //异常上传
        Beta.initDelay = 5 * 1000;
        // Beta.initDelay is in milliseconds, so 5 * 1000 sets a 5000 ms delay.
        Bugly.init(this, "", true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install is done here so classes in secondary dex files can load before onCreate
        // runs.
        MultiDex.install(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    //存储REGISTRATION_ID
    public static String registrationId;

    /**
     * An ID obtained from the push SDK is kept only in memory, since only setRegistrationID writes
     * the cache. A non-null but empty cache entry is still stored and returned as "". When every
     * source is empty, "" is returned and nothing is stored.
     */
    public static String getRegistrationID() {
        if (StringUtils.isEmpty(registrationId)) {
            registrationId = JPushInterface.getRegistrationID(getAppContext());
        }
        if (StringUtils.isEmpty(registrationId)) {
            ACache aCache = ACache.get(BaseApplication.getAppContext());
            String cachedId = aCache.getAsString("REG_ID");
            if (cachedId == null) {
                Logger.d("registrationId= getRegistrationID()= object=null");
                return "";
            } else {
                registrationId = cachedId;
            }
        }
        Logger.d("registrationId= getRegistrationID()=" + registrationId);
        return registrationId;
    }

    /**
     * Null or empty ids still overwrite the in-memory value but leave the cached copy as it was.
     */
    public static void setRegistrationID(String id) {
        registrationId = id;
        if (StringUtils.isNotEmpty(id)) {
            Logger.d("registrationId= save");
            ACache aCache = ACache.get(BaseApplication.getAppContext());
            aCache.put("REG_ID", id);
        }

    }

}
