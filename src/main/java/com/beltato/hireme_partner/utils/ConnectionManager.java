/*
 * Reports a connection by asking NetworkUtil for the state text and treating anything other than
 * NOT_CONNECT as online.
 */
package com.beltato.hireme_partner.utils;

import android.content.Context;

/**
 * Whether the device has a connected network.
 */
public class ConnectionManager {
    private final Context context;

    public ConnectionManager(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        return !NetworkUtil.getConnectivityStatusString(context).equalsIgnoreCase("NOT_CONNECT");
    }
}
