/*
 * Debug logging for the ad library under the single "MatrixAd" tag.
 */
package com.android.matrixad.util;

import android.util.Log;

public class AdLog {
    public static void log(String message) {
        Log.d("MatrixAd", message);
    }
}
