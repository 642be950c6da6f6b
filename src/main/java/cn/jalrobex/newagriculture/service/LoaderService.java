/*
 * Refreshes the shared AppCache in the background as soon as the service is created. One request
 * reloads the cached user's profile. Only when the reply code is "200" does it replace the cached
 * user and go on to fetch certificates for the cached ExpertInfo. The other request loads the crop
 * type tree and caches any non-empty result. Both run as independent Retrofit callbacks, so their
 * results may arrive in either order.
 */
package cn.jalrobex.newagriculture.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.CropTypeBean;
import cn.jalrobex.newagriculture.bean.ExpertInfo;
import cn.jalrobex.newagriculture.bean.UserBean;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.response.BaseCallBack;

import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.commonutils.JsonUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoaderService extends Service {
    public LoaderService() {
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
    requestCorpList();
  }

  /**
   * Needs both a cached user and a cached ExpertInfo, because the certificates are attached to the
   * existing ExpertInfo; otherwise no request is made.
   */
  private void checkExpertInfo() {
    if (AppCache.getInstance().getCurUserInfo() == null) {
      return;
    }
    if (AppCache.getInstance().getExpertInfo() == null) {
      return;
    }
    // Read once and captured, so the callback stamps the same id that was used for the request.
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
            // A null or empty reply returns early and keeps whatever certificates were cached
            // before.
            if (body == null || body.content == null || body.content.size() == 0) {
              return;
            }
            if (body.success()) {
              List<ExpertInfo.CertificatesBean> certificatesBeens = body.content;
              if (certificatesBeens != null || certificatesBeens.size() > 0) {
                ExpertInfo expertInfo = AppCache.getInstance().getExpertInfo();
                Logger.d("Set certificatesBeens:" + certificatesBeens.size());
                // The cached object is modified in place and then handed back to setExpertInfo.
                expertInfo.setUserId(userId);
                expertInfo.setCertificates(certificatesBeens);
                AppCache.getInstance().setExpertInfo(expertInfo);
              }
            }
          }
        });
  }

  private void requestCorpList() {
    HashMap<String, Object> param = new HashMap<>();
    // The map is serialized to one JSON string, which is the only argument of getCropTypeList.
    param.put("parentId", "");
    param.put("isChild", true);
    Logger.d("requestCorpList Param=" + JsonUtils.toJson(param));
    Api.getHost().getCropTypeList(JsonUtils.toJson(param))
        .enqueue(new BaseCallBack<BaseRespose<List<CropTypeBean>>>() {
          @Override
          public void onFailure(Call<BaseRespose<List<CropTypeBean>>> call, Throwable t) {
            super.onFailure(call, t);
          }

          @Override
          public void onBaseResponse(Call<BaseRespose<List<CropTypeBean>>> call,
              BaseRespose<List<CropTypeBean>> body) {
            super.onBaseResponse(call, body);
            // On a null or empty reply the cached list is left unchanged and only a log line is
            // written.
            if (body == null || body.content == null || body.content.size() == 0) {
              Logger.d("load crop info error!");
            } else {
              // The cast requires the deserialized list to be an ArrayList; any other List type
              // would throw ClassCastException here.
              AppCache.getInstance().setCropTypeList((ArrayList<CropTypeBean>) body.content);
              Logger.d("save crop info success!");
              List<CropTypeBean> cropTypeList = AppCache.getInstance().getCropTypeList();
              // Walks each parent category and its cropTypes children for logging; every parent
              // must carry a non-null cropTypes list, since it is iterated directly.
              for (CropTypeBean cropTypeBean : cropTypeList) {
                List<CropTypeBean> cropTypes = cropTypeBean.cropTypes;
                for (CropTypeBean cropType : cropTypes) {
                  Logger.d("Crop="+cropTypeBean.getCropName()+":"+cropType.getCropName());
                }

              }
            }
          }
        });
  }

  private void requestUserInfo() {
    UserBean curUserInfo = AppCache.getInstance().getCurUserInfo();
    // With no cached user there is no id to query, so neither this request nor the chained expert
    // check runs.
    if (curUserInfo == null) {
      return;
    }
    Api.getHost().getUserInfo(curUserInfo.getId()).enqueue(new Callback<BaseRespose<UserBean>>() {
      @Override
      public void onResponse(Call<BaseRespose<UserBean>> call, Response<BaseRespose<UserBean>> response) {
        // Success needs an HTTP success status, a body and the code string "200", and the code
        // must be non-null; otherwise the cached user stays as it was.
        if (response != null && response.isSuccessful() && response.body() != null) {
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
      }
    });
  }
}
