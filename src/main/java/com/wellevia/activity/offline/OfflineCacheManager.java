package com.wellevia.activity.offline;

import android.content.Context;
import android.text.TextUtils;

import com.one.networksdk.ApiServiceManager;
import com.wellevia.activity.bean.ActivityMaterialConfigBean;
import com.wellevia.activity.manager.GlobalConfigManager;
import com.wellevia.activity.net.AudioRecognitionService;
import com.wellevia.activity.offline.callback.OfflineDataCallback;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.utils.CacheHelper;
import com.wellevia.activity.utils.Logger;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 板报页面的离线缓存: loads the board page URL from the material config and keeps it for the next
 * show.
 */
public class OfflineCacheManager {

    private static final String CACHE_URL_KEY = "offline_board_url";

    private OfflineDataCallback mOnCompleteCallback;

    private OfflineCacheManager() {
    }

    private static class InstanceHolder {
        private static final OfflineCacheManager INSTANCE = new OfflineCacheManager();
    }

    public static OfflineCacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The board page URL kept by the last load, "" when there is none.
     */
    public String getCacheUrl() {
        Context context = GlobalConfigManager.getInstance().getContext();
        return context == null ? "" : CacheHelper.getInstance(context).getString(CACHE_URL_KEY);
    }

    /**
     * Hears every load that completes after it is set.
     */
    public void setOnCompleteCallback(OfflineDataCallback callback) {
        mOnCompleteCallback = callback;
    }

    /**
     * GETs the material config; the first entry that is live (isProd 1, not ignored) for this OS
     * and has a URL gives the board page, which is cached and handed to both callbacks ("" on
     * failure or when no entry fits).
     */
    public void loadMaterialConfig(String url, final OfflineDataCallback callback) {
        AudioRecognitionService service = ApiServiceManager.getInstance().obtainService(AudioRecognitionService.class);
        service.getMaterialConfig(url).enqueue(new Callback<ActivityMaterialConfigBean>() {
            @Override
            public void onResponse(Call<ActivityMaterialConfigBean> call, Response<ActivityMaterialConfigBean> response) {
                String boardUrl = "";
                ActivityMaterialConfigBean bean = response.body();
                if (response.isSuccessful() && bean != null && bean.getDetails() != null) {
                    for (ActivityMaterialConfigBean.ActivityMaterialDetailBean detail : bean.getDetails()) {
                        if (detail != null && detail.getIsProd() == 1 && detail.getIgnoreFlag() != 1
                                && !TextUtils.isEmpty(detail.getUrl()) && !TextUtils.isEmpty(detail.getOsType())
                                && Arrays.asList(detail.getOsType().split(",")).contains(ConfigAPI.getInstance().getOSTypeNum())) {
                            boardUrl = detail.getUrl();
                            break;
                        }
                    }
                }
                Context context = GlobalConfigManager.getInstance().getContext();
                if (!TextUtils.isEmpty(boardUrl) && context != null) {
                    CacheHelper.getInstance(context).putString(CACHE_URL_KEY, boardUrl);
                }
                complete(boardUrl, callback);
            }

            @Override
            public void onFailure(Call<ActivityMaterialConfigBean> call, Throwable throwable) {
                Logger.e("OfflineCacheManager loadMaterialConfig throwable = " + throwable.getMessage());
                complete("", callback);
            }
        });
    }

    private void complete(String url, OfflineDataCallback callback) {
        Logger.d("OfflineCacheManager complete url = " + url);
        if (callback != null) {
            callback.onComplete(url);
        }
        if (mOnCompleteCallback != null) {
            mOnCompleteCallback.onComplete(url);
        }
    }
}
