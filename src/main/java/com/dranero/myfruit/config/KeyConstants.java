/*
 * Preference key names; KEY_INTERSTITIAL_CONFIG stores the daily interstitial record as
 * date_count.
 */
package com.dranero.myfruit.config;

public class KeyConstants {


    public interface ShareKey{

        String KEY_USER_FIRST_OPEN = "key_user_first_open";

        //插屏广告相关
        String KEY_INTERSTITIAL_CONFIG = "key_interstitial_config";



    }
}
