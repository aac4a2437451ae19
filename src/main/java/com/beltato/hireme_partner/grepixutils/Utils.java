package com.beltato.hireme_partner.grepixutils;

import android.content.Context;
import android.widget.Toast;

import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.utils.Localizer;

public class Utils {

    /**
     * True when the device has a connected network; otherwise tells the user there is no
     * internet connection and returns false.
     */
    public static boolean net_connection_check(Context context) {
        if (Controller.getInstance().isOnline(context)) {
            return true;
        }
        Toast.makeText(context, Localizer.getLocalizerString("k_1_s36_no_net"), Toast.LENGTH_SHORT).show();
        return false;
    }
}
