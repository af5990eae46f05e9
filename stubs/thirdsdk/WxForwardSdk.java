// Stand-in for the WeChat-forward task SDK: initUser keeps the user and reports success (refuses when WeChat is not
// installed), open shows its placeholder screen.
package thirdsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class WxForwardSdk {

    public interface InitCallback {
        void onInit(boolean success, String message);
    }

    private static volatile int userId;

    public static void initUser(Context context, int userId, int taskValue, InitCallback callback) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
            callback.onInit(false, "请先安装微信");
            return;
        }
        WxForwardSdk.userId = userId;
        callback.onInit(true, "");
    }

    public static void open(Activity activity) {
        SdkHomeActivity.open(activity, "微信转发", String.valueOf(userId));
    }
}
