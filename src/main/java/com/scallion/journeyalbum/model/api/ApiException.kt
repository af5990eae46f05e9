package com.scallion.journeyalbum.model.api

/**
 * A failed request: the answer's resultCode (or HTTP status) and message; -1 when nothing answered.
 */
class ApiException(val code: Int, message: String?, cause: Throwable? = null) : RuntimeException(message, cause) {
    constructor(e: Throwable?) : this((e as? ApiException)?.code ?: -1, e?.message, e)
}
