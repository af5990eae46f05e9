package com.zendera.module_base.third.listener.umeng

import android.graphics.Bitmap

/**
 * Mutable share payload: kind, title, an optional bitmap and an int iconSource, 0 by default.
 */
class ShareContentVo {
    var shareContentType: ShareContentType? = null
    var title = ""
    var bitmapImage: Bitmap? = null
    var iconSource = 0
}
