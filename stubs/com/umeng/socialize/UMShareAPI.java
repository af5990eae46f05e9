// Stand-in for UMeng's share/sign-in API with WeChat sign-in. No WeChat is reached: getPlatformInfo calls onStart,
// then, on the main looper, onComplete with a plain auth map for this device (openid and uid derived from ANDROID_ID,
// name, iconurl, gender). Test switch: set UMShareAPI.nextAuth = Result.CANCEL or Result.ERROR to make the next
// authorisation call onCancel or onError instead; it falls back to Result.COMPLETE after that one call.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    public enum Result { COMPLETE, CANCEL, ERROR }

    public static volatile Result nextAuth = Result.COMPLETE;

    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    /** No authorisation is kept, so there is nothing to delete. */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Result result = nextAuth;
        nextAuth = Result.COMPLETE;
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result == Result.CANCEL) {
                listener.onCancel(platform, 0);
            } else if (result == Result.ERROR) {
                listener.onError(platform, 0, new IllegalStateException("授权失败"));
            } else {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                String id = "o" + (androidId == null ? "" : androidId);
                Map<String, String> data = new HashMap<>();
                data.put("openid", id);
                data.put("uid", id);
                data.put("name", "微信用户" + id.substring(Math.max(1, id.length() - 4)));
                data.put("iconurl", "");
                data.put("gender", "男");
                listener.onComplete(platform, 0, data);
            }
        });
    }
}
