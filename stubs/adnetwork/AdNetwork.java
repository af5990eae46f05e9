// Stands in for the ad network SDK: every ad is one plain placeholder showing "广告" and its place id.
package adnetwork;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdNetwork {

    /** For a load, onShow() means the video is ready. */
    public interface Listener {
        void onShow();

        void onClose();
    }

    public static void showFullScreen(Activity activity, String placeId, Listener listener) {
        show(activity, placeId, listener);
    }

    public static void showInterstitial(Activity activity, String placeId, Listener listener) {
        show(activity, placeId, listener);
    }

    public static void loadRewardVideo(Context context, String placeId, Listener listener) {
        listener.onShow();
    }

    public static void showRewardVideo(Activity activity, String placeId, Listener listener) {
        show(activity, placeId, listener);
    }

    public static View banner(Context context, String placeId) {
        TextView view = new TextView(context);
        view.setText("广告 " + placeId);
        view.setTextSize(18);
        view.setTextColor(0xFF333333);
        view.setBackgroundColor(0xFFFFE082);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight((int) (60 * context.getResources().getDisplayMetrics().density));
        return view;
    }

    private static void show(Activity activity, String placeId, Listener listener) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(banner(activity, placeId));
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(v -> dialog.dismiss());
        box.addView(close);
        dialog.setContentView(box);
        dialog.setOnDismissListener(d -> listener.onClose());
        dialog.show();
        listener.onShow();
    }
}
