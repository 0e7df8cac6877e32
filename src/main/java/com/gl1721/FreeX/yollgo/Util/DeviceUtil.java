/*
 * Static helpers read device facts from Build and the display metrics, plus a device id that is
 * computed once and cached for the life of the process.
 */
package com.gl1721.FreeX.yollgo.Util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceUtil {

    private static String _uuid = null;

    /**
     * Returns null until uuid(Context) has run at least once.
     */
    public static String uuid(){
        return _uuid;
    }

    /**
     * Derives a name-based UUID from ANDROID_ID. In the fallback it hashes the telephony device
     * id, or uses a random UUID when that id is null, so the id is stable across runs except in
     * that random case.
     */
    public static String uuid(Context context) {

        if (_uuid != null) {
            return _uuid;
        }

        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        try {
            // "9774d56d682e549c" is a known shared ANDROID_ID, fall back to the device id
            if (!"9774d56d682e549c".equals(androidId)) {

                _uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();

            } else {

                String deviceId = "";
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if ( tm != null) {
                    deviceId = tm.getDeviceId();
                }

                UUID deviceUuid = null;

                if (deviceId != null) {

                    deviceUuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));

                } else {

                    deviceUuid = UUID.randomUUID();

                }

                _uuid = deviceUuid.toString();

            }

        } catch (UnsupportedEncodingException e) {

            // If UTF-8 is reported unsupported, a random id is used, and it differs on each
            // process start.
            _uuid = UUID.randomUUID().toString();
        }

        return _uuid;
    }

    public static String model() {
        return Build.MODEL;
    }

    public static int width(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int height(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String version() {
        return Build.VERSION.RELEASE;
    }

    public static String device() {
        return Build.DEVICE;
    }
}
