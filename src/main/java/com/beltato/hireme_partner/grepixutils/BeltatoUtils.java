package com.beltato.hireme_partner.grepixutils;

import android.content.Context;

public class BeltatoUtils {

    /**
     * True when the device has a connected network; otherwise tells the user so and returns false.
     */
    public static boolean net_connection_check(Context context) {
        return Utils.net_connection_check(context);
    }
}
