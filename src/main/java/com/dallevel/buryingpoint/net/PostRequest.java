/*
 * Retrofit interface that posts a form-encoded body to a caller-supplied URL, turning each map
 * entry into one form field, and returns the raw response body.
 */
package com.dallevel.buryingpoint.net;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface PostRequest {

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postMap(@Url String url, @FieldMap Map<String, Object> requestParmars);

}
