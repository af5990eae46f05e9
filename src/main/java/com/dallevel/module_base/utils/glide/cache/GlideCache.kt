/*
 * Turns a name into a mipmap resource id in the app's own package and hands it to Glide, either
 * straight into an ImageView or to a callback with the loaded Drawable.
 */
package com.dallevel.module_base.utils.glide.cache

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/** Images named by key are the app's mipmaps of that name. */
object GlideCache {
    /**
     * getIdentifier returns 0 when no mipmap has that name, and that 0 is passed on to Glide
     * unchanged.
     */
    private fun resId(context: Context, name: String) =
        context.resources.getIdentifier(name, "mipmap", context.packageName)

    fun loadDrawable(context: Context, name: String, cb: (Drawable) -> Unit) {
        Glide.with(context).load(resId(context, name)).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) = cb(resource)
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    fun loadImg(context: Context, name: String, iv: ImageView) {
        Glide.with(context).load(resId(context, name)).into(iv)
    }
}
