/*
 * Retrofit interface that sends a GET to a caller-supplied full URL, adding each map entry as a
 * query parameter.
 */
package com.dallevel.buryingpoint.net;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface GetRequest {
    @GET
    Call<ResponseBody> getUrl(@Url String url, @QueryMap Map<String, Object> params);
}
