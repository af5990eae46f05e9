/*
 * Bus payload; the three-argument form uses data.toString() as id.
 */
package com.zendera.module_base

class BusEvent(val code: Int, val `object`: Any?, val id: String = "", val extra: Any? = null) {
    constructor(code: Int, obj: Any?, data: Any?) : this(code, obj, data.toString(), data)
}
