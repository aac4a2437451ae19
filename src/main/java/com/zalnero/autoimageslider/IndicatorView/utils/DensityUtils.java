/*
 * Converts dp to pixels with the system display density, truncating: 3 dp at density 2.5 gives 7.
 */
package com.zalnero.autoimageslider.IndicatorView.utils;

import android.content.res.Resources;

public class DensityUtils {

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
