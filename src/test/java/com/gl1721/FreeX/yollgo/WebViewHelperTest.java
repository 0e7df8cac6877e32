/*
 * Drives Util.WebViewHelper on a Robolectric WebView. Construction must set up settings, cookies,
 * both clients and a JavaScript interface named fx.android. loadUrl, goBack and eval must reach
 * the WebView, finished pages must fire a ready event, and calls from the page through exec must
 * reach objects registered with bind. Scripts sent to the page are read back as the shadow's last
 * loaded URL, and exec is invoked by reflection the way the page would call it.
 */
package com.gl1721.FreeX.yollgo;

import android.app.Activity;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.gl1721.FreeX.yollgo.Util.WebViewHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewHelperTest {

    /**
     * Prefix every event script carries, so the call does nothing on a page without
     * window.fx.evalEvent.
     */
    private static final String SAFE = "javascript:if(window.fx && window.fx.evalEvent)";

    private WebView webView;
    private ShadowWebView shadow;
    private WebViewHelper helper;
    /**
     * Counts OnPageLoad callbacks, to check that they go with the ready event and happen only once
     * per address.
     */
    private int pageLoads = 0;

    /** Bound to the page in exec tests. */
    public static class Calculator {
        /**
         * Takes a JSON array of arguments and answers with a JSON object; for example, [1,2] gives
         * {"sum":3}.
         */
        public JSONObject add(JSONArray args) throws JSONException {
            return new JSONObject().put("sum", args.getInt(0) + args.getInt(1));
        }

        /**
         * Always throws, to check that exec turns a failing method into an empty answer.
         */
        public JSONObject fail(JSONArray args) {
            throw new IllegalStateException("fails");
        }
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        activity.setContentView(webView);
        shadow = shadowOf(webView);
        helper = new WebViewHelper(webView);
        helper.onPageLoad = new WebViewHelper.OnPageLoad() {
            public void onPageLoad() {
                pageLoads++;
            }
        };
    }

    private String lastScript() {
        // Idling first lets scripts posted to the main thread be loaded before the last URL is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadow.getLastLoadedUrl();
    }

    /**
     * The interface object's class is unknown here, so exec is found by name, and setAccessible
     * allows calling it even when that class is not public.
     */
    private String exec(String name, String method, String args) throws Exception {
        Object bridge = shadow.getJavascriptInterface("fx.android");
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class);
        exec.setAccessible(true);
        return (String) exec.invoke(bridge, name, method, args);
    }

    @Test
    public void setsUpTheWebView() {
        RoboWebSettings settings = (RoboWebSettings) webView.getSettings();
        assertTrue(CookieManager.getInstance().acceptCookie());
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getGeolocationEnabled());
        assertTrue(settings.getJavaScriptCanOpenWindowsAutomatically());
        assertTrue(settings.getAppCacheEnabled());
        assertTrue(settings.getDatabaseEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
        assertEquals(100, settings.getTextZoom());
        assertNotNull(shadow.getWebViewClient());
        assertNotNull(shadow.getWebChromeClient());
        assertNotNull(shadow.getJavascriptInterface("fx.android"));

        // Mixed content and cache clearing are opt-in calls, checked after the defaults;
        // enableDebug is only called, and its effect is not checked.
        helper.allowMixedContent();
        assertEquals(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, settings.getMixedContentMode());
        helper.clearCache();
        assertTrue(shadow.wasClearCacheCalled());
        assertTrue(shadow.didClearCacheIncludeDiskFiles());
        WebViewHelper.enableDebug();
    }

    @Test
    public void navigationReachesTheWebView() {
        helper.loadUrl("https://example.test/a");
        assertEquals("https://example.test/a", shadow.getLastLoadedUrl());
        shadow.setCanGoBack(true);
        assertTrue(helper.canGoBack());
        helper.goBack();
        assertEquals(1, shadow.getGoBackInvocations());
    }

    @Test
    public void finishedPageSendsReadyOncePerAddress() {
        // onPageFinished is called directly on the client the helper installed, in place of the
        // WebView finishing a real page.
        shadow.getWebViewClient().onPageFinished(webView, "https://example.test/a");
        assertEquals(SAFE + "window.fx.evalEvent(\"ready\")", lastScript());
        assertEquals(1, pageLoads);

        helper.loadUrl("about:blank");
        shadow.getWebViewClient().onPageFinished(webView, "http://example.test/a");
        assertEquals("about:blank", lastScript());
        assertEquals(1, pageLoads);

        // A new path is a new address, so ready is sent again and pageLoads reaches 2.
        shadow.getWebViewClient().onPageFinished(webView, "https://example.test/b");
        assertEquals(SAFE + "window.fx.evalEvent(\"ready\")", lastScript());
        assertEquals(2, pageLoads);
    }

    @Test
    public void eventsGoToThePage() {
        // A single string argument is inserted as raw JSON after the quoted event name, not quoted
        // itself.
        helper.evalEvent("one", "{\"a\":1}");
        assertEquals(SAFE + "window.fx.evalEvent(\"one\", {\"a\":1})", lastScript());

        // In the array form "[1,2]" passes through raw while "text" is quoted and 5 is printed as
        // a number, all joined by ", ".
        helper.evalEvent("many", new Object[]{"[1,2]", "text", 5});
        assertEquals(SAFE + "window.fx.evalEvent(\"many\", [1,2], \"text\", 5)", lastScript());

        // eval adds the javascript: scheme only when it is missing, so both calls load the same
        // URL.
        helper.eval("go()");
        assertEquals("javascript:go()", shadow.getLastLoadedUrl());
        helper.eval("javascript:go()");
        assertEquals("javascript:go()", shadow.getLastLoadedUrl());
    }

    @Test
    public void pageCallsBoundInstances() throws Exception {
        // bind returns false for a name that is already taken.
        assertTrue(helper.bind("calc", new Calculator()));
        assertFalse(helper.bind("calc", new Calculator()));

        assertEquals("{\"sum\":3}", exec("calc", "add", "[1,2]"));
        // An unbound name and a method that throws both answer with an empty string rather than
        // propagating an error to the page.
        assertEquals("", exec("nothing", "add", "[1,2]"));
        assertEquals("", exec("calc", "fail", "[]"));
    }
}
