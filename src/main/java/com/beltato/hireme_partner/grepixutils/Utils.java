package com.beltato.hireme_partner.grepixutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.beltato.hireme_partner.utils.Localizer;

public class Utils {

    /**
     * True when the device has a connected network; otherwise tells the user there is no
     * internet connection and returns false.
     */
    public static boolean net_connection_check(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        Toast.makeText(context, Localizer.getLocalizerString("k_1_s36_no_net"), Toast.LENGTH_SHORT).show();
        return false;
    }
}
