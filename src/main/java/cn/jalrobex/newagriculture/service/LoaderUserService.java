/*
 * Refreshes the cached user's profile once and then stops itself. Every outcome of requestUserInfo
 * calls stopSelf: no cached user, any server reply, or a network failure. A reply with code "200"
 * replaces the cached user. When an ExpertInfo is also cached, it then fetches that user's
 * certificates and stores them into it.
 */
package cn.jalrobex.newagriculture.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.ExpertInfo;
import cn.jalrobex.newagriculture.bean.UserBean;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.response.BaseCallBack;

import com.jalrobex.common.basebean.BaseRespose;
import com.orhanobut.logger.Logger;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoaderUserService extends Service {
    public LoaderUserService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

  @Override
  public void onCreate() {
    super.onCreate();
    Logger.d("LoaderService->onCreate()");
    requestUserInfo();
  }

  private void checkExpertInfo() {
    if (AppCache.getInstance().getCurUserInfo() == null) {
      return;
    }
    // Certificates are only attached to an ExpertInfo that already exists in the cache, so none is
    // created here.
    if (AppCache.getInstance().getExpertInfo() == null) {
      return;
    }
    final String userId = AppCache.getInstance().getUserId();
    Api.getHost().detailCertificate(userId)
        .enqueue(new BaseCallBack<BaseRespose<List<ExpertInfo.CertificatesBean>>>() {
          @Override
          public void onFailure(Call<BaseRespose<List<ExpertInfo.CertificatesBean>>> call,
              Throwable t) {
            super.onFailure(call, t);
          }

          @Override public void onBaseResponse(Call<BaseRespose<List<ExpertInfo.CertificatesBean>>> call,
              BaseRespose<List<ExpertInfo.CertificatesBean>> body) {
            super.onBaseResponse(call, body);
            if (body == null || body.content == null || body.content.size() == 0) {
              return;
            }
            if (body.success()) {
              List<ExpertInfo.CertificatesBean> certificatesBeens = body.content;
              if (certificatesBeens != null || certificatesBeens.size() > 0) {
                ExpertInfo expertInfo = AppCache.getInstance().getExpertInfo();
                // Only the certificates field is replaced; the rest of the cached ExpertInfo keeps
                // its values.
                expertInfo.setCertificates(certificatesBeens);
                AppCache.getInstance().setExpertInfo(expertInfo);
              }
            }
          }
        });
  }

  private void requestUserInfo() {
    UserBean curUserInfo = AppCache.getInstance().getCurUserInfo();
    if (curUserInfo == null) {
      // Stops at once when no user is cached, since there is no id to query.
      stopSelf();
      return;
    }
    Api.getHost().getUserInfo(curUserInfo.getId()).enqueue(new Callback<BaseRespose<UserBean>>() {
      @Override
      public void onResponse(Call<BaseRespose<UserBean>> call, Response<BaseRespose<UserBean>> response) {
        // Called first so the service stops whatever the reply holds; the rest of the callback
        // still runs, so the certificate request is enqueued after stopSelf.
        stopSelf();
        if (response != null && response.isSuccessful() && response.body() != null) {
          // The code field must be non-null; any code other than "200" leaves the cached user as
          // it was.
          if (response.body().code.equals("200")) {
            AppCache.getInstance().setCurUserInfo(response.body().content);
            Logger.d("load user info success!");
            checkExpertInfo();
            return;
          }
        }
      }

      @Override
      public void onFailure(Call<BaseRespose<UserBean>> call, Throwable t) {
        // A failure only stops the service; the cache is not touched.
        stopSelf();
      }
    });
  }
}
