package com.wellevia.activity.net;

import com.wellevia.activity.bean.ActivityMaterialConfigBean;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.AudioRecognizedResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit service of the activity platform's hosts.
 */
public interface AudioRecognitionService {

    @GET
    Call<ActivityMaterialConfigBean> getMaterialConfig(@Url String url);

    /**
     * 语音识别: posts the uploaded voice's url and the player's info as a form.
     */
    @FormUrlEncoded
    @POST
    Call<BaseHttpResponse<AudioRecognizedResult>> recognize(@Url String url, @FieldMap Map<String, String> params);
}
