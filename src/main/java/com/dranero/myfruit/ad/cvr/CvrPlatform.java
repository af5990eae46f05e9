package com.dranero.myfruit.ad.cvr;

/**
 * Description: 转化的广告渠道
 */
public enum CvrPlatform {

    //优量汇渠道
    PLAT_GDT  ,

    //优量汇联盟
    PLAT_YLB ,

    //穿山甲
    PLAT_CSJ ,

    //快手渠道
    PLAT_KUAISHOU

}
