// Stands in for the ad network SDK: every ad is one plain placeholder showing "广告" and its place id.
// A reward video is an app ad when the system property adnetwork.appUrl gives the app's URL (unset: no app);
// the stand-in then fetches that file into the app's own storage and reports its path. Kept plain: no retry, no progress.
package adnetwork;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class AdNetwork {

    /** The name this ad platform reports with a downloaded app. */
    public static final String PLATFORM = "adnetwork";

    /** For a load, onShow() means the video is ready. */
    public interface Listener {
        void onShow();

        void onClose();

        /** The advertised app has been downloaded to {@code filePath}. */
        default void onAppDownloaded(String filePath, String platform) {
        }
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
        String appUrl = System.getProperty("adnetwork.appUrl");
        if (appUrl != null && !appUrl.isEmpty()) download(activity, appUrl, listener);
    }

    private static void download(Context context, String appUrl, Listener listener) {
        File dir = context.getExternalFilesDir(null);
        File file = new File(dir != null ? dir : context.getFilesDir(), "adnetwork/" + appUrl.substring(appUrl.lastIndexOf('/') + 1));
        new Thread(() -> {
            try (InputStream in = new URL(appUrl).openStream()) {
                file.getParentFile().mkdirs();
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                new Handler(Looper.getMainLooper()).post(() -> listener.onAppDownloaded(file.getPath(), PLATFORM));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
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
