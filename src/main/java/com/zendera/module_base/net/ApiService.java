/*
 * Holds server endpoint paths as interface constants, which Java makes public static final, so
 * callers read them as ApiService.name. They are grouped loosely by feature: task and daily
 * rewards, video ad settings, login and verification, invitations and friend withdrawals, rank
 * lists, ad display switches, welfare tasks, and red-packet rewards and clock-in.
 */
package com.zendera.module_base.net;

public interface ApiService {

    /**
     * Reward claims for completed tasks and for the daily reward.
     */
    String getTaskReward = "/guoyuan/task/getTaskReward";
    String getDayReward = "/guoyuan/daily/receive/reward";
    /**
     * Video ad settings: receiving the guide video award, max-video redirect info, and the
     * interval between videos.
     */
    String getFlyGuideVideoAward = "/system/config/receive/award";
    String maxVideo = "/global/maxVideo/redirectInfo";
    String intervalTime = "/global/video/intervalTime";
    /**
     * Login paths: tourist login and phone with password here, then WeChat login and sending the
     * verification code below.
     */
    String postTourists = "/login/v1/tourists";
    String postLoginbyPsd = "/login/v1/phone";
    //微信登录
    String postLoginWithWx = "/login/v1/weixin";
    String postSendEMS = "/login/v1/verification";
    String getForgetPwdUrl = "/login/v1/retrievePwd";
    String recharge = "/addition/recharge/set";
    //查询微信登录时未绑定提现账号用户的提现记录
    String getRewardsInLoginHome = "/login/v1/query/withdraw/record";
    /**
     * Entering an invitation code and checking that it is valid.
     */
    String inputInviteCode = "/guoyuan/invite/inputInvitationCode";
    String checkInviteCode = "/guoyuan/invite/vilidate/inviteCode";
    //排行榜的列表
    String getRankList = "/rank/select/info";
    //排行榜领取奖励
    String getRankReward = "/rank/getRankAward";
    //是否展示珊瑚弹窗
    String ifShowShanhuWindow = "/super/gold/ifShowShanHuWindow";
    String ifShowTT = "advertising/ifShowTouTiao";
    //是否展示穿山甲封顶广告的点开
    String ifShowCTR = "/system/config/ifShowVideoDrop";
    //是否在返回键的时候展示全屏，或者插屏广告
    String isDissmissShow = "/system/config/showFullOrInterstitialAd";
    //获得我在果园，提现的列表
    String getWaterList = "/my/page/gold/detail";


    //            *获取果园的任务列表
    String getWaterDayTasks = "/guoyuan/daily/task/list";
//    转的任务记录
    String zhuanLog = "/guoyuan/dayActivity/cardRedPaper/log";
    //            *果园触发转开始任务
    String zhuanWithDraw = "/guoyuan/dayActivity/cardRedPaper/signWithdrawal";
    //*+果园任务触发看视频接口（任务只要触发，就会完成），并且给金币
    String sendVideoTask = "/guoyuan/daily/add/video";

    //    * 老的果树园的详情接口。
    String getBenefitDetail = "/guoyuan/payTribute/yield/detail";
    //  新的三人福利和签到提现规则
    String oneDayBenefitsList = "/fruit/shop/welfare/list";
    /**
     * Claims a task reward from the welfare list fetched by oneDayBenefitsList.
     */
    String getBenefitsReward = "/fruit/shop/welfare/getTaskReward";
    /**
     * Queries version settings for an app update check.
     */
    String checkUpdate = "/setting/version";
    //绑定微信接口
    String postBindWx = "/home/data/v1/binding/idCardOrOpenId";

    //工具类广告显示
    String ifShowYLBInstall = "/system/config/ifShowYLBInstall";
    /**
     * Paired with ifShowYLBInstall: that path decides whether the tool ad shows, this one claims
     * its install award.
     */
    String ylbInstallAward = "/system/config/ylbInstallAward";

    //老版果树园转红包的配置
    String getZhuanInfo = "/guoyuan/dayActivity/cardRedPaper/get";
    //老版果树园的转盘领取红包的接口
    String getZhuanReward = "/guoyuan/dayActivity/cardRedPaper/set";
    //    * 分享好友提现页面
    String getInviteWalletPage = "/guoyuan/invite/friendsWithdrawalPage";
    //*邀请好友界面
    String getInvitePageInfo = "/guoyuan/invite/friendsPage";
    //*好友列表的列表,fromPackage=1，就是直接获得提现的列表
    String getFriendList = "/guoyuan/invite/friendsList";
    //* 邀请好友提现的某一个好友的详细
    String getWithDrawList = "/guoyuan/invite/withdrawalList";
    /**
     * Submits a withdrawal in the invite-friends flow whose page, friend list and withdrawal list
     * are above.
     */
    String inviteWithDraw = "/guoyuan/invite/friendsWithdrawal";
    /**
     * 三人福利现金兑换
     */
    String oneDayBenefitsTiXian = "/guoyuan/new/welfare/diamond/exchange";

    //*排行榜的领取
    String getRankAward = "/guoyuan/rank/getRankAward";
    /**
     * Welfare reward claim under the fruit shop path, alongside the diamond exchange above.
     */
    String oneDayBenefitsTiXianNew = "/fruit/shop/welfare/received/reward";
    String getSurprisedReward = "/surprise/redpacket/receive/reward";//给惊喜的继续看广告领取金币
    String getXuanfuReward = "/suspend/redpacket/receive/reward";//给悬浮的继续看广告领取金币
    String clockIn = "/redpacket/click/redpacket";//打卡
    String getClockInfo = "/redpacket/select/redpacket";//获取可打卡信息
    String getFastReward = "/fast/redpacket/receive/reward";//极速点任务领取完   看视频领金币
    String reportH5TimerTaskStatus = "/fruit/shop/welfare/upTaskStatus";//上报h5定时任务的开始领取。
}
