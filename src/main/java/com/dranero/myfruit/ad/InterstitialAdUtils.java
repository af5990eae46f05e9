/*
 * Shows interstitial ads through AdNetwork with a daily cap. showInterstitialAd reads a stored
 * "date_count" record and compares it with today and the configured cap from AppConfigManager. If
 * the ad is allowed, it calls justShowInterstitialAd. That method picks an ad place id by source,
 * blocks overlapping shows with isShowingAd, and relays show and close events. The count is
 * written back only when an ad is actually displayed.
 */
package com.dranero.myfruit.ad;

import android.app.Activity;

import adnetwork.AdNetwork;

import com.dranero.myfruit.GameApplication;
import com.dranero.myfruit.config.KeyConstants;
import com.zendera.module_base.manager.AppConfigManager;
import com.zendera.module_base.manager.ad.AppAdManger;
import com.zendera.module_base.manager.ad.AppAdService;
import com.zendera.module_base.utils.CommonSharedUtils;
import com.zendera.module_base.utils.StringUtils;

/**
 * 插屏广告工具类
 */
public class InterstitialAdUtils {

   /**
    * Static count reset to 0 at the start of each showInterstitialAd; it stays 0 unless the stored
    * record is from today.
    */
   private static  int todayTimes = 0;
    /**
     * Set just before showInterstitial and cleared only in onClose, so any request made while an
     * ad is up returns at once.
     */
    private static boolean isShowingAd = false;

    public static void justShowInterstitialAd(Activity activity,String from) {
        justShowInterstitialAd(activity,from,null);
    }

    public static void justShowInterstitialAd(Activity activity, String from,CloseInterstitialAdCallBack closeIntersCallBack) {

        if (isShowingAd) {
            return;
        }
        // The "弹窗关闭-插屏" source uses the orchard interstitial slot; any other source, null
        // included, uses the wallet web slot, and the literal-first equals keeps null from
        // throwing.
        String adPlaceId = ("弹窗关闭-插屏".equals(from) ?

                AppAdManger.Companion.getInstance().getAdPlaceId(AppAdService.INSTANCE.getORCHARD_CONFIG_INTERSTITIAL()) :
                AppAdManger.Companion.getInstance().getAdPlaceId(AppAdService.INSTANCE.getWALLET_WEB_INSERTAD()));
        // With no place id configured, returns before the busy flag is set, so later calls are not
        // blocked.
        if (StringUtils.isEmpty(adPlaceId)) {
            return;
        }
        isShowingAd = true;
        AdNetwork.showInterstitial(activity, adPlaceId, new AdNetwork.Listener() {
            @Override
            public void onShow() {
                if (closeIntersCallBack != null) closeIntersCallBack.onViewShow();
            }

            @Override
            public void onClose() {
                isShowingAd = false;
                if (closeIntersCallBack != null) closeIntersCallBack.closeAd();
            }
        });
    }

    public static void showInterstitialAd(Activity activity,String from) {
         todayTimes = 0;
        String lastSaveTime = CommonSharedUtils.getString(GameApplication.getApplication(), KeyConstants.ShareKey.KEY_INTERSTITIAL_CONFIG, "");

        boolean isShow = true;

        if (!StringUtils.isEmpty(lastSaveTime)) {
            // The record looks like "date_count": if the date part matches today and the count is
            // 2, then a cap of 3 allows a show and a cap of 2 blocks it; any other day restarts
            // from 0.
            String[] split = lastSaveTime.split("_");
            if (split.length > 1) {
                if (StringUtils.getDateString4NoLine(System.currentTimeMillis()).equals(split[0])) {
                    //同一天
                    todayTimes = Integer.parseInt(split[1]);
                    if (todayTimes >= AppConfigManager.INSTANCE.getIntersTimes()) {
                        isShow = false;
                    }

                }
            }
        }
        if (isShow) {
            // times is computed now and captured by the callback, so the record becomes
            // today_(todayTimes+1) only when onViewShow fires.
            int times = todayTimes + 1;
            justShowInterstitialAd(activity, from, new CloseInterstitialAdCallBack() {
                @Override
                public void closeAd() {
                }

                @Override
                public void onViewShow() {
                    CommonSharedUtils.putString(GameApplication.getApplication(), KeyConstants.ShareKey.KEY_INTERSTITIAL_CONFIG, StringUtils.getDateString4NoLine(System.currentTimeMillis()) + "_" + times);
                }
            });
        }
    }


    /**
     * Callback for interstitial events: closeAd runs when the ad closes and onViewShow when it is
     * shown.
     */
    public interface CloseInterstitialAdCallBack {
        void closeAd();
        void onViewShow();
    }


    public static void onDestory() {

    }



}
