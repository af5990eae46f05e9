/*
 * init builds the Retrofit services and makes their callbacks post to the main looper, so it must
 * run before any send, or the lateinit fields throw. Each send joins the path to the base URL,
 * cleans the parameters and enqueues the call with one shared callback. That callback reads the
 * envelope first and the data second, as the type dataType takes from the Subscriber subclass.
 */
package com.zendera.module_base.retrofit

import android.os.Handler
import android.os.Looper
import com.eightbitlab.rxbus.Bus
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.scallion.journeyalbum.model.api.ApiException
import com.zendera.module_base.BaseManager
import com.zendera.module_base.net.ApiService
import com.zendera.module_base.retrofit.result.HttpResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Requests to the game server. Answers are {"resultCode":0,"msg":…,"data":…}: 0 hands data to onResult
 * as the Subscriber's type argument, anything else goes to onFailure. HTTP 401 means the session expired
 * (Bus 102), except on the tourist login that renews it. Callbacks run on the main thread.
 */
object RetrofitRequest {

    private val gson = Gson()
    /**
     * data stays raw JSON here, so resultCode can be checked before data is read as a type known
     * only at run time.
     */
    private val resultType = object : TypeToken<HttpResult<JsonElement>>() {}.type
    private lateinit var getRequest: GetRequest
    private lateinit var postRequest: PostRequest

    fun init(baseUrl: String) {
        val handler = Handler(Looper.getMainLooper())
        val retrofit = Retrofit.Builder().baseUrl(baseUrl.trimEnd('/') + "/")
            .callbackExecutor { handler.post(it) }
            .build()
        getRequest = retrofit.create(GetRequest::class.java)
        postRequest = retrofit.create(PostRequest::class.java)
    }

    fun <T> sendGetRequest(url: String, params: Map<String, Any?>?, s: Subscriber<T>) {
        getRequest.getUrl(BaseManager.getBaseUrl() + url, params(params)).enqueue(callback(s, dataType(s)))
    }

    fun <T> sendPostRequest(url: String, params: Map<String, Any?>?, s: Subscriber<T>) {
        postRequest.postMap(BaseManager.getBaseUrl() + url, params(params)).enqueue(callback(s, dataType(s)))
    }

    fun <T> sendPostRequest(url: String, s: Subscriber<T>) {
        sendPostRequest(url, null, s)
    }

    /**
     * Answers the data read as [type], or null when the request failed.
     */
    suspend fun synSendPostRequest(url: String, params: Map<String, Any?>?, type: Type): Any? = suspendCoroutine { c ->
        postRequest.postMap(BaseManager.getBaseUrl() + url, params(params)).enqueue(callback(object : Subscriber<Any?>() {
            override fun onResult(data: Any?) = c.resume(data)

            // super logs first; resuming with null means a caller cannot tell a failure from a
            // success whose data is null.
            override fun onAfterFailure(code: Int, msg: String?) {
                super.onAfterFailure(code, msg)
                c.resume(null)
            }
        }, type))
    }

    /**
     * A copy without null values (Retrofit refuses them), with the user's token when there is one.
     */
    private fun params(params: Map<String, Any?>?): Map<String, Any> {
        val map = HashMap<String, Any>()
        // Null values are dropped, so {a=1, b=null} sends only a=1.
        params?.forEach { (k, v) -> if (v != null) map[k] = v }
        val token = BaseManager.getToken()
        // A token the caller put in the map wins over the stored one; an empty stored token adds
        // nothing.
        if (!token.isNullOrEmpty() && !map.containsKey("token")) map["token"] = token
        return map
    }

    /**
     * For object : Subscriber<UserVo>() this gives UserVo. A subclass that names no type argument
     * falls back to Any, so Gson reads data into its default maps, lists, strings and doubles.
     */
    private fun dataType(s: Subscriber<*>): Type =
        (s.javaClass.genericSuperclass as? ParameterizedType)?.actualTypeArguments?.get(0) ?: Any::class.java

    private fun <T> callback(s: Subscriber<T>, type: Type) = object : Callback<ResponseBody> {
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            if (!response.isSuccessful) {
                // The check uses the encoded path's suffix, so any path ending in
                // ApiService.postTourists is exempt; the subscriber still gets the HTTP code
                // either way.
                if (response.code() == 401 && !call.request().url.encodedPath.endsWith(ApiService.postTourists)) Bus.send(102)
                s.onFailure(ApiException(response.code(), response.message()))
                return
            }
            val data: T?
            try {
                // An empty body or malformed JSON throws here and is reported through onFailure,
                // the same as a non-zero resultCode.
                val result: HttpResult<JsonElement> = gson.fromJson(response.body()!!.string(), resultType)
                if (result.resultCode != 0) {
                    s.onFailure(ApiException(result.resultCode, result.msg))
                    return
                }
                // A missing data field and a JSON null both give null to onResult, so resultCode 0
                // with no data still counts as success.
                data = result.data?.let { if (it.isJsonNull) null else gson.fromJson<T>(it, type) }
            } catch (e: Exception) {
                s.onFailure(e)
                return
            }
            // onResult runs outside the try, so an exception thrown in the subscriber's own code
            // is not turned into onFailure.
            s.onResult(data)
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            s.onFailure(t)
        }
    }
}
