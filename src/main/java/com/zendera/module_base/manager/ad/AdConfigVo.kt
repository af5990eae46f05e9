/*
 * Mutable ad name and id pair, both starting as empty strings.
 */
package com.zendera.module_base.manager.ad

class AdConfigVo {
    var adName: String = ""
    var adId: String = ""
}
