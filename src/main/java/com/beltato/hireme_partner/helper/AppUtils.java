/*
 * Tells whether the device runs Android API level 23 (Marshmallow) or newer.
 */
package com.beltato.hireme_partner.helper;

import android.os.Build;

public class AppUtils {

    public static boolean hasM() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }
}
