/*
 * Mutable response envelope; resultCode defaults to 0, so a body without it counts as success.
 */
package com.zendera.module_base.retrofit.result

class HttpResult<T> {
    var resultCode: Int = 0
    var msg: String? = null
    var data: T? = null
}
