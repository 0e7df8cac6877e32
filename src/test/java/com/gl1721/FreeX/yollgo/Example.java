/*
 * Runs as a test only to host the example. It fixes ANDROID_ID, builds a Terminal through ApiCeshi
 * and turns the Terminal's public instance fields into a JSON object by reflection. It then posts
 * that JSON with Util.AjaxHelper to the -Durl address, and a latch keeps the test alive until a
 * callback prints the answer.
 */
package com.gl1721.FreeX.yollgo;

import android.content.Context;
import android.provider.Settings;

import com.gl1721.FreeX.yollgo.Http.ApiCeshi;
import com.gl1721.FreeX.yollgo.Struct.Terminal;
import com.gl1721.FreeX.yollgo.Util.AjaxHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The library's example, with Robolectric as its Android host: describes this device with
 * ApiCeshi, then posts that description as JSON to the URL given with -Durl and prints the answer.
 * mvn -q test -Dtest=Example -Durl=http://127.0.0.1:8080/
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1d2b3c4d5e6f70");

        Terminal terminal = new ApiCeshi(context).terminal;
        JSONObject json = new JSONObject();
        // getFields lists public fields only, inherited ones included; static ones are skipped so
        // only per-instance values are sent.
        for (Field field : Terminal.class.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                json.put(field.getName(), field.get(terminal));
            }
        }
        System.out.println("terminal: " + json.toString(2));

        final CountDownLatch answered = new CountDownLatch(1);
        new AjaxHelper() {
            public void success(String string) {
                System.out.println("success(): " + string);
                answered.countDown();
            }

            public void error() {
                System.out.println("error(): the call to " + System.getProperty("url") + " failed");
                answered.countDown();
            }
        }.post(System.getProperty("url"), json.toString());
        // The await result is ignored and nothing is asserted, so a call that gets no answer
        // within 30 seconds ends the test quietly instead of failing it.
        answered.await(30, TimeUnit.SECONDS);
    }
}
