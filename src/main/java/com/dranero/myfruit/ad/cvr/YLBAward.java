/*
 * Holds an award type code and its award value string.
 */
package com.dranero.myfruit.ad.cvr;

public class YLBAward {

    public int awardType;
    public String award;

}
