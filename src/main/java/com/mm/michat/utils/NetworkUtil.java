/*
 * Reports whether the active network is a connected Wi-Fi link, read through ConnectivityManager
 * with the application's context.
 */
package com.mm.michat.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mm.michat.app.MiChatApplication;

/**
 * The state of the device's network connection.
 */
public class NetworkUtil {

    /** True when the active connection is a connected Wi-Fi network. */
    public static boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) MiChatApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network gives null, which counts as not Wi-Fi; mobile
        // data or a Wi-Fi link still connecting also gives false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
