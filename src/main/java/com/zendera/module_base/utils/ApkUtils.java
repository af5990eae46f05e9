package com.zendera.module_base.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.yanzhenjie.permission.AndPermission;

import java.io.File;

public class ApkUtils {
    /** From API 24 the Uri comes from AndPermission's FileProvider ("<package>.file.path.share"), before that a file Uri. */
    public static void installAPk(Activity activity, File file) {
        Uri uri = AndPermission.getFileUri(activity, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
