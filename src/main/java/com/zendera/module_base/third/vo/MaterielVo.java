/*
 * Java bean holding a material type int and an ad id string, read and written through getters and
 * setters; they start as 0 and null.
 */
package com.zendera.module_base.third.vo;

public class MaterielVo {
    private int materialType;
    private String adId;

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }
}
