package com.zendera.module_base.retrofit;

import com.scallion.journeyalbum.model.api.ApiException;
import com.zendera.module_base.utils.LogUtils;

/**
 * Callback of one request; the type argument is the type of the answer's data.
 */
public abstract class Subscriber<T> {

    public abstract void onResult(T data);

    public void onFailure(Throwable ex) {
        ApiException e = ex instanceof ApiException ? (ApiException) ex : new ApiException(ex);
        onAfterFailure(e.getCode(), e.getMessage());
    }

    public void onAfterFailure(int code, String msg) {
        LogUtils.w("Subscriber", code + "," + msg);
    }
}
