/*
 * Stand-in for the com.apkfuns.logutils logging library, which no registry here serves:
 * only the member the AjaxHelpers call, writing the value to android.util.Log at debug level.
 */
package com.apkfuns.logutils;

import android.util.Log;

public class LogUtils {

    public static void d(Object value) {
        Log.d("LogUtils", String.valueOf(value));
    }
}
