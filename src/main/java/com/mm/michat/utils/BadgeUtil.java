/*
 * Sends an unread count to a launcher badge provider through a ContentResolver call, using the
 * context stored by AppHelper, so AppHelper.init must have run before setCount. When the app has
 * no launch activity the call is skipped, and a launcher without that provider only produces a
 * debug log.
 */
package com.mm.michat.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import unnamed.AppHelper;
import unnamed.Logger;

/** The unread count on the app icon for Huawei's launcher (its badge provider). */
public class BadgeUtil {
    static final Uri HUAWEI_BADGE = Uri.parse("content://com.huawei.android.launcher.settings/badge/");

    /**
     * The badge is keyed by package plus launch-activity class name; a negative count is clamped,
     * so setCount(-3) sends 0.
     */
    public static void setCount(int count) {
        Context context = AppHelper.getContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            return;
        }
        Bundle extra = new Bundle();
        extra.putString("package", context.getPackageName());
        extra.putString("class", launch.getComponent().getClassName());
        extra.putInt("badgenumber", Math.max(0, count));
        try {
            context.getContentResolver().call(HUAWEI_BADGE, "change_badge", null, extra);
        } catch (Exception e) {
            // not a Huawei launcher
            Logger.d("BadgeUtil", "no badge provider: " + e.getMessage());
        }
    }
}
