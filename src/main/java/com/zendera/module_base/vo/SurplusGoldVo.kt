/*
 * Holds one amount, surplusGold, which is 0 when it is not given.
 */
package com.zendera.module_base.vo

data class SurplusGoldVo(val surplusGold: Int = 0)
