/*
 * Host-supplied application, base URL, debug flag, token and user for BaseManager.
 */
package com.zendera.module_base;

import android.app.Application;

import com.zendera.module_base.base.IUser;

public interface BaseModuleCallBack {
    Application getApplicationContext();

    String getBaseUrl();

    boolean isDebug();

    String getToken();

    IUser getUserInfo();
}
