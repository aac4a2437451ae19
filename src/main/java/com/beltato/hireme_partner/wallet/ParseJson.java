/*
 * Keeps the Android Context given to its constructor in a final field.
 */
package com.beltato.hireme_partner.wallet;

import android.content.Context;

public class ParseJson {

    private final Context context;

    public ParseJson(Context context) {
        this.context = context;
    }
}
