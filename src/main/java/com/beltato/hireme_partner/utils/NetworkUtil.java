/*
 * Maps the active network to one of three strings, which ConnectionManager and
 * NetworkChangeReceiver read.
 */
package com.beltato.hireme_partner.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The connection state as text: "WIFI", "MOBILE" or "NOT_CONNECT".
 */
public class NetworkUtil {

    public static String getConnectivityStatusString(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network, so the method returns NOT_CONNECT
        // instead of throwing.
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            return "NOT_CONNECT";
        }
        // Any connected type other than Wi-Fi, Ethernet included, is reported as MOBILE.
        return activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
