package com.zendera.module_base.view.energyball;

/** One energy ball: its text, what a tap does (1 = video ad, otherwise open linkUrl). */
public class WaterModel {
    private String showDesc;
    private int showType;
    private String linkUrl;

    public String getShowDesc() {
        return showDesc;
    }

    public int getShowType() {
        return showType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
