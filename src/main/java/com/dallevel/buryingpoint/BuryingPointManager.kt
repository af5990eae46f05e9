/*
 * Keeps one process-wide instance whose common map, filled by init, is copied into every event
 * before the call's own params, the event name and the send time are added. Events go out as
 * asynchronous Retrofit calls from a service built lazily on first send, and failures are only
 * logged, never retried.
 */
package com.dallevel.buryingpoint

import android.content.Context
import android.util.Log
import com.dallevel.buryingpoint.net.PostRequest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Posts analytics events as forms to url + "/buryingPoint/event", each with the ids given to init.
 */
class BuryingPointManager private constructor() {

    var url = "https://log.example"
    private var debug = false
    private val common = HashMap<String, Any>()
    /**
     * Built once, on first use, with the url of that moment; Retrofit requires a base URL ending
     * in '/', hence the added slash.
     */
    private val request: PostRequest by lazy {
        Retrofit.Builder().baseUrl("$url/").build().create(PostRequest::class.java)
    }

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    /**
     * Calling it again overwrites the keys; appPackage is replaced only when a context is given,
     * and a null userChannel is stored as an empty string.
     */
    fun init(context: Context?, appId: String, userId: String, appChannel: String, userChannel: String?, planId: String) {
        common["appId"] = appId
        common["userId"] = userId
        common["appChannel"] = appChannel
        common["userChannel"] = userChannel ?: ""
        common["planId"] = planId
        context?.let { common["appPackage"] = it.packageName }
    }

    fun onEvent(event: String, params: Map<String, Any?>) {
        val map = HashMap<String, Any>(common)
        // Null values are dropped; keys are overwritten in order, so a param named "appId" beats
        // the common one, while "event" and "time" from params are replaced below.
        params.forEach { (k, v) -> if (v != null) map[k] = v }
        map["event"] = event
        map["time"] = System.currentTimeMillis()
        if (debug) Log.d(TAG, "$event $map")
        request.postMap("$url/buryingPoint/event", map).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The body is closed so its connection is released; its content is never read.
                response.body()?.close()
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.w(TAG, "$event not sent: ${t.message}")
            }
        })
    }

    companion object {
        private const val TAG = "BuryingPointManager"
        private val instance = BuryingPointManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
