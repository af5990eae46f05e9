/*
 * Retrofit form-encoded POST to any URL, sending each map entry as a form field; @FieldMap
 * requires @FormUrlEncoded.
 */
package com.zendera.module_base.retrofit;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface PostRequest {
    @FormUrlEncoded
    @POST()
    Call<ResponseBody> postMap(@Url String url, @FieldMap Map<String, Object> map);
}
