/*
 * Runs Glide loads into ImageViews through one shared instance: an animated GIF from a resource, a
 * resource with caller options, and a URL with options, cropped to a circle.
 */
package com.zendera.module_base.utils.glide;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideLoadUtils {
    private static final GlideLoadUtils instance = new GlideLoadUtils();

    public static GlideLoadUtils getInstance() {
        return instance;
    }

    public void glideLoadGif(Context context, int resId, ImageView imageView) {
        // Glide.with binds the request to the lifecycle of the context given; asGif decodes the
        // resource as an animated GIF.
        Glide.with(context).asGif().load(resId).into(imageView);
    }

    public void glideLoadImg(Activity activity, int resId, ImageView imageView, RequestOptions options) {
        Glide.with(activity).load(resId).apply(options).into(imageView);
    }

    public void glideLoadImgCircle(Context context, String url, ImageView imageView, RequestOptions options) {
        // circleCrop is added after the caller's options, so the circle crop applies however the
        // options are set up.
        Glide.with(context).load(url).apply(options).circleCrop().into(imageView);
    }
}
