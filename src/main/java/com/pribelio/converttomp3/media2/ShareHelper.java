/*
 * Lists the apps that can receive a share for a MIME type and sends files to the chosen one,
 * remembering choices in the private SharedPreferences file "preferences_listSharePlatformInfo".
 * queryShareTargets reads a per-package click count and the last launched activity class from that
 * file to rank and flag targets. share writes both back after sending, so the next query reflects
 * the pick. ShareItem fields are filled as the code shows: label holds the package name,
 * packageName the activity class name and activityName the display label.
 */
package com.pribelio.converttomp3.media2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.pribelio.converttomp3.helpers.share.ShareItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ShareHelper  {

    public enum MediaType {
        TYPE_VIDEO,
        TYPE_AUDIO
    }

    /**
     * The empty default gives the equals check in queryShareTargets a non-null receiver, so
     * nothing is flagged before the first share.
     */
    private static String getLaunchClassName(Context context) {
        return context
                .getSharedPreferences(
                        "preferences_listSharePlatformInfo", Context.MODE_PRIVATE)
                .getString("launch_class_name",
                        "");
    }

    public static ArrayList<ShareItem> queryShareTargets(Context context, String mediaType) {
        ArrayList<ShareItem> targets = new ArrayList<>();

        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent("android.intent.action.SEND", null);
        intent.setType(mediaType);
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0)) {
            ShareItem shareInfo = new ShareItem();
            shareInfo.label = resolveInfo.activityInfo.packageName;
            shareInfo.packageName = resolveInfo.activityInfo.name;
            shareInfo.activityName = resolveInfo.loadLabel(packageManager).toString();
            shareInfo.icon = resolveInfo.loadIcon(packageManager);
            shareInfo.featured = getLaunchClassName(context).equals(resolveInfo.activityInfo.name);
            shareInfo.rank =  getClickCount(context, resolveInfo.activityInfo.packageName);
            targets.add(shareInfo);
        }
        Collections.sort(targets, new ShareItem());
        return targets;
    }

    /**
     * Counts are keyed by package name in the same file as the launch-class key; a package with no
     * entry counts as 0.
     */
    private static int getClickCount(Context context, String packageName) {
        return context
                .getSharedPreferences("preferences_listSharePlatformInfo", Context.MODE_PRIVATE)
                .getInt(packageName, 0);
    }

    private static void saveLaunchClassName(Context context, String className) {
        context
                .getSharedPreferences(
                        "preferences_listSharePlatformInfo",
                        Context.MODE_PRIVATE)
                .edit()
                .putString("launch_class_name", className)
                .apply();
    }

    private static void saveClickCount(Context context, String packageName, int count) {
        context
                .getSharedPreferences("preferences_listSharePlatformInfo", Context.MODE_PRIVATE)
                .edit()
                .putInt(packageName, count)
                .apply();
    }

    /**
     * A null list shows a toast and records nothing. An empty list sends nothing but still updates
     * the stored choice. The saved count is the rank read when the list was built plus one, so a
     * target listed with rank 3 is saved as 4.
     */
    public static void share(Context context, ShareItem shareInfo, ArrayList<String> paths, String mediaType) {
        if (paths == null) {
            Toast.makeText(context, 2131755262, Toast.LENGTH_LONG).show();
            return;
        } else if (paths.size() == 1) {
            shareSingleFile(shareInfo, paths.get(0),context, mediaType);
        } else if (paths.size() > 1) {
            shareMultipleFiles(shareInfo, paths, context);
        }
        saveClickCount(context, shareInfo.label, shareInfo.rank + 1);
        saveLaunchClassName(context, shareInfo.packageName);
    }

    private static void shareMultipleFiles(ShareItem shareInfo, ArrayList<String> paths, Context context) {
        ArrayList<Uri> uris= new ArrayList<>();
        if (paths.size() != 0) {
            int i = 0;
            while (i <= paths.size() - 1) {
                File file = new File(paths.get(i));
                if (MediaFileUtils.fileExists(paths.get(i))) {
                    uris.add(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file) : Uri.fromFile(file));
                }
                i++;
            }
            Intent intent = new Intent();
            intent.setType("video/mp4");
            intent.setComponent(new ComponentName(shareInfo.label, shareInfo.packageName));
            intent.setAction("android.intent.action.SEND_MULTIPLE");
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
            context.startActivity(Intent.createChooser(intent, "Share Image:"));
        }
    }

    /**
     * Sends one existing file as ACTION_SEND with the caller's mediaType; a missing file sends
     * nothing. Here the FileProvider authority is written as a fixed string.
     */
    private static void shareSingleFile(ShareItem shareInfo, String path, Context context, String mediaType) {
        if (MediaFileUtils.fileExists(path)) {
            File file = new File(path);
            Uri uriForFile = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, "com.pribelio.converttomp3.fileprovider", file) : Uri.fromFile(file);
            Intent intent = new Intent();
            intent.setType(mediaType);
            intent.setComponent(new ComponentName(shareInfo.label, shareInfo.packageName));
            intent.setAction("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.STREAM", uriForFile);
            context.startActivity(Intent.createChooser(intent, "Share file:"));
        }
    }
}
