/*
 * Declares Retrofit calls that take a full URL per request: a multipart POST uploading a list of
 * file parts, and a streamed GET whose body is read incrementally instead of buffered.
 */
package com.zendera.module_base.retrofit;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileRequest {
    @Multipart
    @POST()
    Call<ResponseBody> postFile(@Url String url, @Part List<MultipartBody.Part> files);

    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);
}
