// Stand-in for the WeChat-forward task SDK: initUser keeps the user and reports success, open shows its placeholder screen.
package thirdsdk;

import android.app.Activity;

public class WxForwardSdk {

    public interface InitCallback {
        void onInit(boolean success, String message);
    }

    private static volatile int userId;

    public static void initUser(int userId, int taskValue, InitCallback callback) {
        WxForwardSdk.userId = userId;
        callback.onInit(true, "");
    }

    public static void open(Activity activity) {
        SdkHomeActivity.open(activity, "微信转发", String.valueOf(userId));
    }
}
