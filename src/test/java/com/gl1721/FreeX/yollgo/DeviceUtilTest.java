/*
 * Checks how DeviceUtil.uuid derives a device id: a name-based UUID from ANDROID_ID, from the
 * telephony device id when ANDROID_ID equals SHARED_ID, or a random UUID when neither is usable.
 * The first result is cached in the private static _uuid. The @Before method clears that field by
 * reflection so each test starts fresh.
 */
package com.gl1721.FreeX.yollgo;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.gl1721.FreeX.yollgo.Util.DeviceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {

    /**
     * ANDROID_ID value that uuid must not use, as these tests expect.
     */
    private static final String SHARED_ID = "9774d56d682e549c";

    private Application context;

    @Before
    public void forgetTheCachedId() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Field cached = DeviceUtil.class.getDeclaredField("_uuid");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    /**
     * The derivation the tests expect from uuid: a type 3, MD5-based UUID of the value's UTF-8
     * bytes.
     */
    private static String nameUuid(String value) {
        return UUID.nameUUIDFromBytes(value.getBytes(StandardCharsets.UTF_8)).toString();
    }

    private void setAndroidId(String id) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    private void setTelephonyDeviceId(String id) {
        // READ_PHONE_STATE is granted first so the device id can be read through the shadowed
        // TelephonyManager.
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
    }

    @Test
    public void uuidIsNamedAfterAndroidIdAndCached() {
        setAndroidId("0123456789abcdef");
        String uuid = DeviceUtil.uuid(context);
        assertEquals(nameUuid("0123456789abcdef"), uuid);

        setAndroidId("fedcba9876543210");
        // Changing ANDROID_ID after the first call leaves the cached value in place, and the
        // no-argument uuid() returns that same cache.
        assertEquals(uuid, DeviceUtil.uuid(context));
        assertEquals(uuid, DeviceUtil.uuid());
    }

    @Test
    public void sharedAndroidIdFallsBackToTheTelephonyDeviceId() {
        setAndroidId(SHARED_ID);
        setTelephonyDeviceId("359881030314356");

        assertEquals(nameUuid("359881030314356"), DeviceUtil.uuid(context));
    }

    @Test
    public void sharedAndroidIdWithoutDeviceIdGivesRandomUuid() {
        setAndroidId(SHARED_ID);
        setTelephonyDeviceId(null);

        // The random fallback is checked only by its version, 4, since its value differs on every
        // run.
        assertEquals(4, UUID.fromString(DeviceUtil.uuid(context)).version());
    }
}
