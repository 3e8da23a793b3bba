package com.wellevia.activity.net;

import android.content.Context;

import com.one.networksdk.ApiServiceManager;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 上传上报: tells the COS service which access url an upload (uuid) got, as a form POST to
 * DomainManager's COS host + REPORT_PATH.
 */
public interface ImageUploadApi {

    String REPORT_PATH = "/cos/upload/report";

    @FormUrlEncoded
    @POST
    Call<BaseHttpResponse<Object>> reportUrl(@Url String url, @FieldMap Map<String, String> params);

    /**
     * The call, to be enqueued: uuid, url, businessType, appId and the game user's uid and token.
     */
    static Call<BaseHttpResponse<Object>> report(Context context, String uuid, String url, String businessType, String appId) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("url", url);
        params.put("businessType", businessType == null ? "" : businessType);
        params.put("appId", appId == null ? "" : appId);
        GameUserInfo userInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (userInfo != null) {
            params.put("uid", userInfo.getUid() == null ? "" : userInfo.getUid());
            params.put("token", userInfo.getToken() == null ? "" : userInfo.getToken());
        }
        String host = DomainManager.getInstance().getCosHost();
        return ApiServiceManager.getInstance().obtainService(ImageUploadApi.class).reportUrl(host.replaceAll("/+$", "") + REPORT_PATH, params);
    }
}
