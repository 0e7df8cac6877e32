/*
 * Collects a snapshot of the device and app when constructed: screen size in pixels, a persistent
 * device id, model, OS release and device name from DeviceUtil, the app id from Config, and the
 * installed version name. getVersion falls back to Config.Version when the package manager cannot
 * find this app's own package.
 */
package com.gl1721.FreeX.yollgo.Struct;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.gl1721.FreeX.yollgo.Config;
import com.gl1721.FreeX.yollgo.Util.DeviceUtil;

/**
 * 终端结构
 */
public class Terminal {
    public int width;
    public int height;
    public String udid;
    public String name;
    public String model;
    public String identifier;
    public String systemVersion;
    public String version;
    public static byte[] Key = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};

    public static String getVersion(Context context){

        // Default that is returned if the lookup below throws NameNotFoundException.
        String versionName = Config.Version;

        try {

            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }

        return versionName;
    }

    public Terminal(Context context){
        this.width = DeviceUtil.width(context);
        this.height = DeviceUtil.height(context);
        // DeviceUtil caches this id statically, so every Terminal in the process gets the same
        // value.
        this.udid = DeviceUtil.uuid(context);
        this.model = DeviceUtil.model();
        this.systemVersion = DeviceUtil.version();
        this.name = DeviceUtil.device();
        this.identifier = Config.APPID;
        this.version = Terminal.getVersion(context);
    }

    public static String Encryption() {
        return "YOUR_KEY";
    }
}
