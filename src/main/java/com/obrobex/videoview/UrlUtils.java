/*
 * Wraps Glide image caching and app-launch intents for the ad views. downloadImage and
 * getImagePath pull an image into Glide's cache at a fixed 1080×1920 target, and getImagePath
 * blocks until the cached file is ready. openApp and doStartApplicationWithPackageName check that
 * a package is installed before handing a URL to it.
 */
package com.obrobex.videoview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

class UrlUtils {
    /**
     * Fixed target size passed to every downloadOnly call in this class.
     */
    private final static int WIDTH = 1080;
    private final static int HEIGHT = 1920;

    /**
     * Starts the download and drops the returned FutureTarget, so it does not wait; post calls
     * this from a pool thread.
     */
    protected static void downloadImage(Context context, String url) {
        Glide.with(context)
                .load(url)
                .downloadOnly(WIDTH, HEIGHT);
    }

    /**
     * future.get() blocks until Glide has the file, so this must run off the main thread. It
     * returns null when interrupted, after restoring the interrupt flag, or when the download
     * fails.
     */
    protected static String getImagePath(Context context, String url) {
        FutureTarget<File> future = Glide.with(context)
                .load(url)
                .downloadOnly(WIDTH, HEIGHT);
        String path = null;
        try {
            File cacheFile = future.get();
            path = cacheFile.getAbsolutePath();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Sends ACTION_VIEW for the URL only when the package is installed. The intent does not name
     * that package, so the system picks whichever app handles the URI.
     */
    protected static void openApp(Context context,String packageName,String urlString) {
        if (checkPackage(context, packageName)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(urlString);
            intent.setData(content_url);
            context.startActivity(intent);
        }
    }

    /**
     * An empty name returns false at once. GET_UNINSTALLED_PACKAGES also matches apps that were
     * uninstalled with their data kept.
     */
    private static boolean checkPackage(Context context,String packageName) {
        if ("".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the package's launcher activity with the URL as data. Nothing happens when the
     * package is missing or has no launcher activity.
     */
    protected static void doStartApplicationWithPackageName(Context context,String packagename,String url) {
        PackageInfo packageinfo = null;
        try {
            packageinfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageinfo == null) {
            return;
        }
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);
        List<ResolveInfo> resolveinfoList = context.getPackageManager()
                .queryIntentActivities(resolveIntent, 0);
        // Packages without a launcher activity yield an empty list
        ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            String packageName = resolveinfo.activityInfo.packageName;
            String className = resolveinfo.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            context.startActivity(intent);
        }
    }


}
