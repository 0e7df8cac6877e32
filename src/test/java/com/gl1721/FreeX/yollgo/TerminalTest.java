/*
 * Checks that ApiCeshi fills its Terminal from the display metrics, Build fields, the DeviceUtil
 * id and Config. It also checks that Terminal.getVersion falls back to Config.Version when the
 * package cannot be looked up.
 */
package com.gl1721.FreeX.yollgo;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.gl1721.FreeX.yollgo.Http.ApiCeshi;
import com.gl1721.FreeX.yollgo.Struct.Terminal;
import com.gl1721.FreeX.yollgo.Util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class TerminalTest {

    @Test
    public void describesTheDeviceAndTheApp() {
        Context context = RuntimeEnvironment.getApplication();
        // ANDROID_ID is set before ApiCeshi is built so DeviceUtil.uuid has a value to derive udid
        // from.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");

        Terminal terminal = new ApiCeshi(context).terminal;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels, terminal.width);
        assertEquals(metrics.heightPixels, terminal.height);
        assertNotNull(terminal.udid);
        // udid must equal what the no-argument DeviceUtil.uuid() returns, so Terminal takes its id
        // from DeviceUtil rather than making its own.
        assertEquals(DeviceUtil.uuid(), terminal.udid);
        assertEquals(Build.DEVICE, terminal.name);
        assertEquals(Build.MODEL, terminal.model);
        assertEquals(Build.VERSION.RELEASE, terminal.systemVersion);
        assertEquals(Config.APPID, terminal.identifier);
        assertEquals("1.0", terminal.version);
    }

    @Test
    public void versionFallsBackToConfigWhenThePackageIsNotFound() {
        // The wrapper reports a package name that is not installed, so the package lookup fails
        // and getVersion must return Config.Version instead of throwing.
        Context unknown = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.example.not.installed";
            }
        };

        assertEquals(Config.Version, Terminal.getVersion(unknown));
    }
}
