/*
 * Runs the app-update check and update dialogs for one FragmentActivity. showDialog calls
 * checkUpdate, which does a GET to /setting/version with the device id. showUpdateDialog then
 * compares the server versionCode with the installed one. A newer version gets an
 * UpdateConfirmDialog; otherwise, or if the request fails, the code moves on to
 * showComeBackDialog. A click on update starts DownloadService, and the broadcast receiver passes
 * progress, completion and silent-download events to the dialog and starts the APK install.
 * registerUpdateReceiver must run before onDestroy, because unregisterReceiver throws
 * IllegalArgumentException for a receiver that was never registered.
 */
package com.dranero.myfruit.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dranero.myfruit.Manifest;
import com.dranero.myfruit.service.DownloadService;
import com.dranero.myfruit.view.dialog.UpdateConfirmDialog;
import com.dranero.myfruit.vo.UpdateVo;
import com.zendera.module_base.manager.user.UserManager;
import com.zendera.module_base.retrofit.RetrofitRequest;
import com.zendera.module_base.retrofit.Subscriber;
import com.zendera.module_base.utils.ApkUtils;
import com.zendera.module_base.utils.DeviceUtils;
import com.zendera.module_base.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MainAutoShowDialogManager {


    /**
     * Every dialog, service start, receiver registration and UI-thread post goes through this
     * activity.
     */
    private FragmentActivity activity;

    /**
     * The only update dialog being tracked; showUpdateDialog dismisses any earlier one before
     * making a new one.
     */
    private UpdateConfirmDialog updateDialog;

    public MainAutoShowDialogManager(FragmentActivity activity) {
        this.activity = activity;


    }

    public void showDialog() {

        // Skips all work for a missing or finishing activity, since dialogs can't be shown on it.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        checkUpdate();

    }

    private void checkUpdate() {
        // While a download is already running, the version request is skipped and the flow goes
        // straight to the come-back step.
        if (DownloadService.isDownLoading) {
            showComeBackDialog();
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", DeviceUtils.getDeviceIMEI(activity.getApplicationContext()));

        // Success passes the result on, possibly null, to showUpdateDialog; a failure runs the
        // base failure handling and then the come-back step.
        RetrofitRequest.INSTANCE.sendGetRequest("/setting/version", map, new Subscriber<UpdateVo>() {
            @Override
            public void onResult(UpdateVo updateVo) {
                showUpdateDialog(updateVo);
            }

            @Override
            public void onAfterFailure(int errorCode, String errorMsg) {
                super.onAfterFailure(errorCode, errorMsg);
                showComeBackDialog();
            }
        });
    }


    public void showUpdateDialog(UpdateVo updateVo) {
        try {
            if (updateDialog != null) {
                updateDialog.dismiss();
                updateDialog = null;
            }

            if (updateVo != null) {
                // Example: server versionCode 5 and installed 4 shows the dialog; 4 against 4 goes
                // to the come-back step.
                if (updateVo.getVersionCode() > DeviceUtils.getCurrentVersionCode(activity.getApplication())) {
                    updateDialog = new UpdateConfirmDialog(activity, updateVo);
                    updateDialog.setOnUpdateClickListener(onUpdateClickListener);
                    updateDialog.setOnDismissListener(onUpdateDismissListener);

                    // The dialog is still kept in updateDialog when the activity is finishing, so
                    // onDestroy can dismiss it later.
                    if (!activity.isFinishing()) {
                        updateDialog.show();
                    }
                } else {
                    showComeBackDialog();
                }
            } else {
                showComeBackDialog();
            }
        } catch (Exception ep) {
            ep.printStackTrace();
        }
    }

    private UpdateConfirmDialog.OnUpdateClickListener onUpdateClickListener = new UpdateConfirmDialog.OnUpdateClickListener() {
        @Override
        public void doUpdate(UpdateVo updateVo) {
            try {
                // DownloadService gets the URL, the forceUpdate flag and the whole UpdateVo as
                // extras.
                Intent intent = new Intent(activity.getApplicationContext(), DownloadService.class);
                intent.putExtra("downloadUrl", updateVo.getDownloadUrl());
                intent.putExtra("forceUpdate", updateVo.getForceUpdate());
                intent.putExtra("updateVo", updateVo);
                activity.startService(intent);
            } catch (Exception ex) {
                Intent viewIntent = new Intent();
                viewIntent.setAction("android.intent.action.VIEW");
                Uri content_urls = Uri.parse(updateVo.getDownloadUrl());
                viewIntent.setData(content_urls);
                activity.startActivity(viewIntent);
            }

            // forceUpdate 0 dismisses the dialog, which fires onUpdateDismissListener; any other
            // value keeps the dialog up to show progress.
            if (updateVo.getForceUpdate() == 0) {
                updateDialog.dismiss();
            } else {
                ToastUtils.showLong("新版本下载中...");
            }
        }

        @Override
        public void doCancel(int forceUpdate) {
            // Only shows a toast; the dialog stays as it is, and forceUpdate is not checked.
            ToastUtils.showLong("现有版本已不可用，请更新到最新版！");
        }
    };

    private DialogInterface.OnDismissListener onUpdateDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {

            showComeBackDialog();
        }
    };


    /**
     * Broadcasts are handled on the UI thread because they change dialog views.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // curProgress -1 means the download is done and apkFile holds the path; any
                    // other value is shown as progress, with 0 if the extra is missing; nothing
                    // happens if no dialog is showing.
                    if ("com.dranero.myfruit.DOWNLOAD_APK".equals(intent.getAction())) {
                        int curProgress = intent.getIntExtra("curProgress", 0);
                        if (updateDialog != null && updateDialog.isShowing()) {
                            if (curProgress == -1) {
                                String apkFile = intent.getStringExtra("apkFile");
                                updateDialog.updateComplete(apkFile);
                                installAPk(apkFile);
                            } else {
                                updateDialog.updateProgress(curProgress);
                            }
                        }
                    } else if ("com.dranero.myfruit.DOWNLOAD_APK_SILENT".equals(intent.getAction())) {
                        UpdateVo updateVo = (UpdateVo) intent.getSerializableExtra("updateVo");
                        String apkFile = intent.getStringExtra("apkFile");
                        if (updateDialog != null && updateDialog.isShowing()) {
                            updateDialog.updateSilent(apkFile);
                        } else {
                            new UpdateConfirmDialog(activity, updateVo, apkFile).show();
                        }
                    }
                }
            });
        }
    };

    private void installAPk(String apkFile) {
        // An empty or null path is skipped, so no install starts without a file.
        if (!TextUtils.isEmpty(apkFile)) {
            ApkUtils.installAPk(activity, new File(apkFile));
        }
    }

    public void registerUpdateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dranero.myfruit.DOWNLOAD_APK");
        intentFilter.addAction("com.dranero.myfruit.DOWNLOAD_APK_SILENT");

        // Registered with the bridge permission, so only senders that hold it can deliver these
        // actions.
        activity.registerReceiver(broadcastReceiver, intentFilter, Manifest.permission.bridge, null);
    }

    private void showComeBackDialog() {

    }

    public void onDestroy() {
        activity.unregisterReceiver(broadcastReceiver);
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Shows the come-back step only for RESULT_OK on request code 9000 when a user is logged
        // in.
        if (resultCode == Activity.RESULT_OK && requestCode == 9000) {
            // 用户登录后跳转回来时
            if (UserManager.INSTANCE.isLogin()) {
                showComeBackDialog();
            }
        }
    }

}
