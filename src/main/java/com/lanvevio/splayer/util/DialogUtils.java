/*
 * Builds the dialogs shared by several screens: an update prompt whose positive button hands the
 * APK URL to the system DownloadManager, a prompt that sends the user to this app's notification
 * settings, and a full-width sheet anchored to the bottom of the screen. Each dialog's button
 * handler dismisses the dialog first and only then starts the follow-up work. The update prompt is
 * shown straight away and the bottom sheet is shown before it is returned. The notification prompt
 * is only created, so its caller decides when to show it.
 */
package com.lanvevio.splayer.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.splayer.R;

/**
 * 各页面共用的对话框
 */
public class DialogUtils {
    private static final String TAG = "DialogUtils";

    /**
     * 新版本提示。选择更新时用系统 DownloadManager 下载安装包，文件名带 GlobalConstants.UPGRADE_APK_LOCAL_NAME，
     * 下载完成后由 idownload 的 DownloadCompleteReceiver 安装。强制更新时对话框不能取消，也没有"以后再说"。
     *
     * @param feature 新版本说明
     */
    public static void showUpdateInfoDialog(boolean forceUpdate, final Activity activity, final String apkUrl,
                                            String feature, final String versionName) {
        // A finishing activity can no longer host a window, so the prompt is skipped instead of
        // being attached to a window that is being torn down.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The version is appended with a space only when it is not blank. For example, "2.1" gives
        // "发现新版本 2.1", and a blank version leaves just "发现新版本". A blank feature text becomes an
        // empty message.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本" + (StringUtil.isBlank(versionName) ? "" : " " + versionName))
                .setMessage(StringUtil.isBlank(feature) ? "" : feature)
                .setCancelable(!forceUpdate)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed before the download starts. The download runs in
                        // the system service, so it does not depend on the dialog or the activity
                        // staying alive.
                        dialog.dismiss();
                        downloadApk(activity, apkUrl, versionName);
                    }
                });
        // For a forced update no negative button is added. Together with setCancelable(false), the
        // only way to leave the dialog is to start the update.
        if (!forceUpdate) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.show();
    }

    private static void downloadApk(Context context, String apkUrl, String versionName) {
        // A blank URL cannot be turned into a download request, so the user gets a toast and
        // nothing is enqueued.
        if (StringUtil.isBlank(apkUrl)) {
            ToastUtil.showToast(context.getApplicationContext(), "下载地址无效");
            return;
        }
        try {
            // For versionName "2.1" the name is UPGRADE_APK_LOCAL_NAME + "_2.1.apk". A blank
            // version gives UPGRADE_APK_LOCAL_NAME + ".apk", so later downloads of unnamed
            // versions reuse the same name.
            String fileName = GlobalConstants.UPGRADE_APK_LOCAL_NAME
                    + (StringUtil.isBlank(versionName) ? "" : "_" + versionName) + ".apk";
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
            request.setMimeType("application/vnd.android.package-archive");
            request.setTitle(context.getString(R.string.app_name));
            // The system notification stays up while the download runs and after it completes, so
            // the user can see when the package is ready.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file goes into the Downloads folder inside this app's own external files
            // directory.
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // The returned download id is not kept, so this class cannot query or cancel the
            // download afterwards.
            manager.enqueue(request);
            ToastUtil.showToast(context.getApplicationContext(), "正在后台下载新版本");
        } catch (Exception e) {
            LogUtil.e(TAG, "cannot start the update download", e);
            ToastUtil.showToast(context.getApplicationContext(), "下载失败，请稍后重试");
        }
    }

    /**
     * 提示用户打开通知权限；"去开启"进入本应用的通知设置。调用方自己 show()
     */
    public static Dialog showHintOpenNotificationDialog(final Activity activity) {
        // The dialog is only created here. The caller must call show() on it, unlike the update
        // prompt and the bottom sheet.
        return new AlertDialog.Builder(activity)
                .setTitle("打开通知")
                .setMessage("打开通知，及时收到新片上线和活动提醒")
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openNotificationSettings(activity);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    private static void openNotificationSettings(Activity activity) {
        Intent intent;
        // From Android O on, a per-app notification settings screen exists and takes the package
        // as an extra. Earlier versions open the app's details page through a package: URI
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    /**
     * 以 contentView 为内容、从底部弹出、宽度铺满的对话框，已经 show
     */
    public static Dialog popDialogFromBottom(Activity activity, View contentView) {
        Dialog dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // getWindow can return null, so gravity and size are applied only when a window exists.
        // WRAP_CONTENT keeps the sheet as tall as contentView.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The dialog is shown before it is returned, so callers only keep it in order to dismiss
        // it.
        dialog.show();
        return dialog;
    }
}
