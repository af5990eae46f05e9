/*
 * Supplies the base module with its application context, API base URL, debug flag and current user
 * by implementing BaseModuleCallBack. init must run first: it stores the Application in a static
 * field, then hands a new instance to BaseManager.INSTANCE and calls bind, so
 * getApplicationContext returns null before init. Token and user info are read from
 * UserManager.INSTANCE on each call rather than cached here.
 */
package com.zendera.module_base.config;

import android.app.Application;

import com.zendera.module_base.BaseManager;
import com.zendera.module_base.BaseModuleCallBack;
import com.zendera.module_base.base.IUser;
import com.zendera.module_base.manager.user.UserManager;
import com.zendera.module_base.utils.MultiChannelSharedUtil;

public class BaseConstants implements BaseModuleCallBack {


    public static final boolean isDebug = false;
    public static String BaseUrl = "https://service.example";
    /**
     * The page URL constants below are built from this value once, when the class is initialised,
     * so reassigning it later leaves them unchanged.
     */
    public static String TASK_URL_BASE = "https://task.example";

//        游戏的url
    public static String GameUrl = TASK_URL_BASE + "";
    //用户协议
    public static String USER_AGREEMENT = TASK_URL_BASE + "/#/wdsgd/CostAgreement";
    //隐私政策
    public static String USER_PRIVACY = TASK_URL_BASE + "/#/wdsgd/privacy_agreement";
    //获得看云券规则和协议
    public static String CLOUD_AGREEMENT = TASK_URL_BASE + "/#/CostAgreement";
    //        获得怎么得红包的规则
    public static String INVITE_RULER = TASK_URL_BASE + "/#/wdsgd/invitationRule0";
    public static String PLAY_RULER = TASK_URL_BASE + "/#/wdsgd/invitationRule";
    private static Application mApplication;

    public static void init(Application application) {
        mApplication = application;

        BaseConstants baseCallback = new BaseConstants();
        BaseManager.INSTANCE.init(baseCallback);
        BaseManager.INSTANCE.bind();
    }

    public BaseConstants() {

    }

    @Override
    public Application getApplicationContext() {
        return mApplication;
    }

    @Override
    public String getBaseUrl() {
        // With isDebug false this branch is not reached; when true, a stored BASE_API_URL setting
        // is read, with BaseUrl passed as the default.
        if (isDebug())
            return (String) MultiChannelSharedUtil.getParam(getApplicationContext(), "BASE_API_URL", BaseUrl);
        else
            return BaseUrl;
    }
    @Override
    public boolean isDebug() {
        return isDebug;
    }
    @Override
    public String getToken() {
        return UserManager.INSTANCE.getToken();
    }

    @Override
    public IUser getUserInfo() {
        return UserManager.INSTANCE.getUserInfo();
    }

}
