package com.wellevia.activity.net;

import com.wellevia.activity.bean.ActivityMaterialConfigBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Retrofit service of the activity platform's hosts.
 */
public interface AudioRecognitionService {

    @GET
    Call<ActivityMaterialConfigBean> getMaterialConfig(@Url String url);
}
