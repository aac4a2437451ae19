/*
 * Broadcast receiver that only logs, at debug level, the connection state text from NetworkUtil
 * for each broadcast it gets; it keeps no state.
 */
package com.beltato.hireme_partner.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives CONNECTIVITY_ACTION and logs the new connection state.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("NetworkChangeReceiver", "network: " + NetworkUtil.getConnectivityStatusString(context));
    }
}
