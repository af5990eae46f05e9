/*
 * Turns views into images. It measures a view without limits and renders a view into an ARGB_8888
 * bitmap. It also draws a 300×300 black-on-white QR code from text into an ImageView. view2Bitmap
 * uses getViewMeasuredSize to give a view that was never laid out its natural size before drawing.
 */
package com.zendera.module_base.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class ViewUtils {
    /** {width, height} the view wants when unconstrained. */
    public static int[] getViewMeasuredSize(View view) {
        // UNSPECIFIED with size 0 lets the view choose its own natural width and height.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /** Draws the view into a bitmap, laying it out first if it has no size yet; null if it stays empty. */
    public static Bitmap view2Bitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int[] size = getViewMeasuredSize(view);
            // Laying out at the origin makes getWidth and getHeight equal the measured size; views
            // that already have a size keep their layout.
            view.layout(0, 0, size[0], size[1]);
        }
        // A side of zero leaves nothing to draw, and Bitmap.createBitmap rejects a zero size.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void createQRcodeImage(ImageView imageView, String content) {
        if (TextUtils.isEmpty(content)) return;
        int size = 300;
        try {
            // encode throws WriterException when it cannot encode the text, which the catch only
            // prints; the ImageView then keeps its old image.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Row-major order: pixel (x, y) sits at index y × 300 + x, e.g. (2, 1) at 302;
                    // set cells are black.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // An empty content string returns early, so the ImageView keeps its previous image.
            imageView.setImageBitmap(Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
