/*
 * Holds the key names passed to getAdPlaceId, each matched against adName in the loaded config.
 */
package com.zendera.module_base.manager.ad

object AppAdService {

    /**
     * 开屏广告
     */
    var GY_SPLASH_AD = "gy_splash_ad"

    /**
     * 插屏广告
     */
    var GY_FULL_AD = "gy_full_ad"

    /**
     * 信息流广告
     */
    var GY_NATIVE_AD = "gy_native_ad"
    var GY_NATIVE_CUSTOM_AD_NEW = "gy_native_custom_ad_new"


    /**
     * 激励视频广告
     */
    var GY_VIDEO_AD = "gy_video_ad"
    var GY_VIDEO_FLY_AD = "gy_default_fly_video_ad"

    /**
     * 游戏Icon广告
     */
    var FARM_GAME_ICON = "gy_game_icon_ad"

    /**
     * 双倍金币奖励弹窗前 大图广告
     */
    var FARM_DOUBLE_COIN_BEFORE_DIALOG_BIG_IMG = "gy_native_ad"

    /**
     * 双倍金币奖励弹窗后 大图广告
     */
    var FARM_DOUBLE_COIN_AFTER_DIALOG_BIG_IMG = "gy_native_ad"

    /**
     * 开心收下弹窗 视频广告
     */
    var FARM_HOME_COME_BACK_DIALOG_HAPPY_GET = "gy_video_ad"


    /**
     * 果园插屏广告
     */
    var ORCHARD_CONFIG_INTERSTITIAL = "web_game_turn_insertAd"
    /**
     * 钱包网页插屏广告
     */
    var WALLET_WEB_INSERTAD = "wallet_web_insertAd"


    /**
     * 首页底部横幅广告
     */
    var REWARD_HOME_BOTTOM_BANNER = "home_bottom_banner"
}
