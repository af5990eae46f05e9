/*
 * Application subclass that sets a static instance, installs multidex, initialises base constants
 * and, only in the main process, sets up the X5 web core. A lifecycle callback counts started
 * activities: it signals game/background moves through BusManager and saves per-day timestamps
 * when the last activity stops. onTrimMemory with UI_HIDDEN, or a screen-off broadcast, sets
 * isBackground and stamps backgroundTime. The first resume after that runs notifyForeground. If
 * the configured number of seconds has passed, it opens SplashAdActivity, and it always tries to
 * refresh the Cocos page.
 */
package com.dranero.myfruit;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.dranero.myfruit.manager.CocosManager;
import com.dranero.myfruit.ui.splash.SplashActivity;
import com.dranero.myfruit.ui.splash.SplashAdActivity;
import com.zendera.module_base.BusManager;
import com.zendera.module_base.config.BaseConstants;
import com.zendera.module_base.downloader.CommonUtils;
import com.zendera.module_base.manager.AppConfigManager;
import com.zendera.module_base.manager.AppPageManager;
import com.zendera.module_base.utils.DateUtils;
import com.zendera.module_base.utils.LogUtils;
import com.zendera.module_base.utils.MultiChannelSharedUtil;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.TbsShareManager;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Main Application class
 */
public class GameApplication extends MultiDexApplication {

    /**
     * Assigned in onCreate, so getApplication returns null before that point.
     */
    private static GameApplication application;
    private String TAG = GameApplication.class.getSimpleName();
    /**
     * Set by onTrimMemory and the screen-off receiver, and cleared by compareAndSet in
     * onActivityResumed, so notifyForeground runs once per background period.
     */
    private AtomicBoolean isBackground = new AtomicBoolean(false);
    /**
     * Zero means the app has not been backgrounded yet, and notifyForeground skips the splash-ad
     * check while it stays zero.
     */
    private long backgroundTime = 0;

    public static GameApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must be set before init and before the callbacks are registered, because
        // onActivityStopped reads the static field when it writes preferences.
        application = this;

        init(application);

        //注册一个activity的状态监听
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

    }



    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing multidex here loads the secondary dex files before onCreate runs any code
        // that may live in them.
        MultiDex.install(base);
    }

    //Application的初始化，仅在主进程中初始化X5
    public void init(GameApplication application) {

        BaseConstants.init(application);

        // Secondary processes skip X5 setup; isMainProgress treats an unknown process name as the
        // main process.
        if (isMainProgress()) {
            initShuMei();
            initX5();
        }
    }


    /**
     * 腾讯X5初始化
     */
    private void initX5() {

        // A raw map of X5 settings that is handed to initTbsSettings before the environment is
        // initialised.
        HashMap map = new HashMap();
        //x5内核加载
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

        // Allows the X5 core to download over mobile data as well as over Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);


        // The same callback is used by initX5Environment and by the retry in onInstallFinish; it
        // only logs.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                LogUtils.d("XX5","onCoreInitFinished");
            }

            /**
             * 预初始化结束
             * @param isX5 是否使用X5内核
             */
            @Override
            public void onViewInitFinished(boolean isX5) {
                LogUtils.d("XX5","=====true表示x5内核加载成功======onViewInitFinished is " + isX5);
            }
        };



        QbSdk.setTbsListener(new TbsListener() {

            @Override
            public void onDownloadFinish(int i) {
                LogUtils.d("XX5","onDownloadFinish i:"+i);
            }

            @Override
            public void onInstallFinish(int i) {
                LogUtils.d("XX5", "onInstallFinish i:" + i);
                // On install result 232, forces X5 loading for this app and runs preInit again
                // with the shared callback.
                if (i == 232) {
                    //重试
                    TbsShareManager.forceToLoadX5ForThirdApp(getApplicationContext(), true);
                    QbSdk.preInit(getApplicationContext(), cb);
                }
            }

            @Override
            public void onDownloadProgress(int i) {
                LogUtils.d("XX5", "onDownloadProgress   I:" + i);

            }
        });

        QbSdk.initX5Environment(application, cb);
    }

    private void initShuMei() {
    }

    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            AppPageManager.getInstance().addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // activityAount counts activities that have started but not stopped, so the move from
            // 0 to 1 means the app came to the front; back2Game is called before the count goes
            // up.
            if (activityAount == 0){
                BusManager.INSTANCE.back2Game();
            }
            activityAount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // 将该 Activity 设置为可见 Activity
            AppPageManager.getInstance().setVisibleTopActivity(activity);
            // Only the first resumed activity after a background event wins the compareAndSet, so
            // several resumes don't each run notifyForeground.
            if (isBackground.compareAndSet(true, false)) {
                notifyForeground(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityAount--;
            // The move from 1 to 0 means every activity has stopped, so the app is behind; both
            // keys end with today's yyyyMMdd string, which gives each day its own time and flag
            // entries.
            if (activityAount == 0){
                BusManager.INSTANCE.game2Back();
                String date = DateUtils.formatNow("yyyyMMdd");
                MultiChannelSharedUtil.setParam(application,"ComeBackDialogTimeRecordKeyName"+date, System.currentTimeMillis());
                MultiChannelSharedUtil.setParam(application,"ComeBackDialogCompareKeyName"+date, true);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            AppPageManager.getInstance().finishActivity(activity);

        }
    };
    /**
     * Declared after its users but still an int field that starts at 0, which the 0/1 checks above
     * depend on.
     */
    private int activityAount;

    public boolean isMainProgress() {
        final String packageName = this.getPackageName();
        final String processName = CommonUtils.getCurProcessName(this);
        // An empty process name counts as the main process, so X5 setup still runs if the name
        // can't be found.
        return TextUtils.isEmpty(processName) || packageName.equals(processName);
    }

    private void notifyForeground(Activity activity) {
        long seconds = AppConfigManager.INSTANCE.getAppBackgroundSeconds();

        // A configured value of 0 turns off both the splash ad and the page refresh below.
        if (seconds == 0) {
            return;
        }

        // Example: seconds is 30 and the app was away 45 s, so 45000 > 30000 and an ad opens,
        // unless the resumed activity is SplashActivity or the activity stack is empty.
        if ((System.currentTimeMillis() - backgroundTime) > (seconds * 1000) && backgroundTime != 0) {
            if (!(activity instanceof SplashActivity)) {
                if (AppPageManager.getInstance().getActivityStack() > 0) {
                    Intent intent = new Intent(activity, SplashAdActivity.class);//跳转到广告
                    // startActivity is called on the Application context here, and Android needs
                    // FLAG_ACTIVITY_NEW_TASK for a start from outside an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }
        // The refresh runs whether or not an ad was shown, and a NullPointerException from it is
        // swallowed so the resume still completes.
        try {
            CocosManager.INSTANCE.refreshPage();
        } catch (NullPointerException noGameScreen) {
        }

    }

    /**
     * 界面隐藏时记为进入后台
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only UI_HIDDEN counts as going to the background; other trim levels just pass to super.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            isBackground.set(true);
            notifyBackground();
        }
    }

    private void notifyBackground() {
        // Each background event overwrites the stamp, so notifyForeground measures from the latest
        // one.
        backgroundTime = System.currentTimeMillis();
    }

    /**
     * 监听屏幕关闭事件，从桌面锁屏/应用切换到后台
     */
    public void listenForScreenTurningOff() {
        // Each call registers a new receiver that marks the app as backgrounded on screen-off, the
        // same way onTrimMemory does.
        IntentFilter screenStateFilter = new IntentFilter();
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);

        this.registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                isBackground.set(true);
                notifyBackground();
            }
        }, screenStateFilter);
    }

    /**
     * 彻底退出APP
     */
    public void exitApp() {
        // Hands full app exit to AppPageManager, using the static application instance.
        AppPageManager.getInstance().AppExit(GameApplication.getApplication(), false);
    }
}
