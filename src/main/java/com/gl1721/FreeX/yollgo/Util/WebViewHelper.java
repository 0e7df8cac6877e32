/*
 * Wraps a WebView and configures it at construction with cookies, JavaScript and storage settings,
 * a page-finish client and a JavaScript bridge named "fx.android". Native code reaches the page
 * through evalEvent, which turns its arguments into a call to window.fx.evalEvent. The page calls
 * back through exec, which reflectively invokes a method on an instance registered with bind. The
 * "ready" event and onPageLoad fire only when a finished page's URI differs from the last one
 * seen. Every operation does nothing when the wrapped WebView is null.
 */
package com.gl1721.FreeX.yollgo.Util;

import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WebViewHelper {

    public static abstract class OnPageLoad {
        public void onPageLoad() {

        }
    }

    private WebView mWebView = null;
    public OnPageLoad onPageLoad = null;

    /**
     * Both maps are keyed by the name the page passes as className; bind fills them together, and
     * exec needs an entry in both.
     */
    private Map<String, Class> bindClassMap;
    private Map<String, Object> bindInstanceMap;

    public WebView instance() {
        return mWebView;
    }

    public WebViewHelper(WebView webView) {
        mWebView = webView;
        bindClassMap = new HashMap<String, Class>();
        bindInstanceMap = new HashMap<String, Object>();
        cookie();
        javascript();
        alert();
        bindInterface();
    }

    public void clearCache(){

        clearCache(true);
    }

    public void clearCache(boolean include_disk_files){

        if(mWebView == null){
            return;
        }

        mWebView.clearCache(include_disk_files);
    }

    private void cookie() {
        if (mWebView == null) {
            return;
        }

        CookieManager cookieManager = CookieManager.getInstance();
        // Third-party cookies are enabled separately on Lollipop (API 21) and later, where the
        // per-WebView setting exists.
        cookieManager.setAcceptCookie(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }
    }

    private void javascript() {

        if (mWebView == null) {
            return;
        }

        WebSettings wSet = mWebView.getSettings();

        wSet.setJavaScriptEnabled(true);

        // geolocation
        wSet.setGeolocationEnabled(true);

        wSet.setJavaScriptCanOpenWindowsAutomatically(true);

        // Application Caches
        wSet.setAppCacheEnabled(true);

        // localStorage
        wSet.setDatabaseEnabled(true);
        wSet.setDomStorageEnabled(true);

        wSet.setAllowUniversalAccessFromFileURLs(false);

        wSet.setTextZoom(100);
    }

    // Always allow HTTP content on HTTPS pages
    public void allowMixedContent(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    public static void enableDebug() {
        WebView.setWebContentsDebuggingEnabled(true);
    }

    // WebViewClient onPageFinished 可能会执行多次
    // 防止事情被执行多次
    public URI lastURI = null;

    /**
     * Compares scheme-specific parts, which leave out the scheme and the fragment, so URLs that
     * differ only in those count as the same page. For example, loading a then a again returns
     * false the second time, while a, b, a returns true each time. Only a new URI updates lastURI.
     */
    public boolean isFirstLoad(URI newURI) {

        if (lastURI != null) {

            String oldURIString = lastURI.getSchemeSpecificPart();

            String newURIString = newURI.getSchemeSpecificPart();

            if (oldURIString.equals(newURIString)) {

                return false;
            }
        }

        lastURI = newURI;

        return true;
    }

    private void alert() {

        if (mWebView == null) {
            return;
        }

        mWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

                URI newURI = URI.create(url);

                if (isFirstLoad(newURI)) {

                    evalEvent("ready");

                    if (onPageLoad != null) {
                        onPageLoad.onPageLoad();
                    }

                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
    }

    public void loadUrl(String url) {

        if (mWebView == null) {
            return;
        }

        mWebView.loadUrl(url);
    }

    public boolean canGoBack() {

        if (mWebView == null) {
            return false;
        }

        return mWebView.canGoBack();
    }

    public void goBack() {

        if (mWebView == null) {
            return;
        }

        mWebView.goBack();
    }

    public void eval(String script) {

        if (mWebView == null) {
            return;
        }

        String str = script;

        // Adds the javascript: prefix only when the script does not already start with it, so
        // loadUrl runs the script in the current page.
        if (str.indexOf("javascript:") != 0) {

            str = "javascript:" + str;

        }

        mWebView.loadUrl(str);
    }

    public void evalEvent(String eventName) {

        Object[] args = {};
        evalEvent(eventName, args);
    }

    public void evalEvent(String eventName, Object data) {

        Object[] args = { data };
        evalEvent(eventName, args);
    }

    public void evalEvent(final String eventName, final Object[] args) {

        if (mWebView == null) {
            return;
        }

        // Posting to the WebView's thread lets evalEvent be called from any thread, because
        // loadUrl must run on the UI thread.
        mWebView.post(new Runnable() {
            public void run() {

                String str = "";

                // Each argument is appended after a comma. Text that parses as a JSON object or
                // array is emitted as that JSON, other strings are quoted, and other values use
                // toString. For example, args {"hi", 3} on event "x" give window.fx.evalEvent("x",
                // "hi", 3).
                if (args.length > 0) {

                    for (Object val : args) {

                        JSONObject json = toJSONObject(val);
                        if (json != null) {

                            str = str + ", " + json.toString();

                        } else {

                            JSONArray array = toJSONArray(val);

                            if (array != null) {
                                str = str + ", " + array.toString();
                            } else {
                                if (String.class.isInstance(val)) {
                                    str = str + ", " + JSONObject.quote(val.toString());
                                } else {

                                    str = str + ", " + val.toString();
                                }

                            }

                        }
                    }
                }
                // The guard skips the call when the page has not defined window.fx.evalEvent.
                // eventName goes between double quotes as it is, so it must not contain a quote.
                String safe = "if(window.fx && window.fx.evalEvent)";
                eval(safe + "window.fx.evalEvent(\"" + eventName + "\"" + str + ")");
            }
        });
    }

    /**
     * Parses the argument's toString as one JSON value and returns it only if it is an object; any
     * other value, or a parse error, gives null.
     */
    public static JSONObject toJSONObject(Object data) {

        JSONObject json = null;
        Object value = null;

        try {
            value = new JSONTokener(data.toString()).nextValue();
        } catch (JSONException e) {
            value = null;
        }

        if (value instanceof JSONObject) {
            json = (JSONObject) value;
        }

        return json;
    }

    /**
     * exec calls this overload with the raw args string. It parses with the JSONArray constructor
     * and returns null on a parse error.
     */
    public static JSONArray toJSONArray(String data) {

        JSONArray json = null;
        try {
            json = new JSONArray(data);
        } catch (JSONException e) {
            json = null;
        }

        return json;
    }

    public static JSONArray toJSONArray(Object data) {

        JSONArray json = null;
        Object value = null;

        try {
            value = new JSONTokener(data.toString()).nextValue();
        } catch (JSONException e) {
            value = null;
        }

        if (value instanceof JSONArray) {
            json = (JSONArray) value;
        }

        return json;
    }

    private class WebViewInterface {

        /**
         * Runs on a WebView background thread when page JavaScript calls it. It finds the instance
         * bound under className, calls that instance's method taking one JSONArray, and returns
         * the result's JSON object text. It returns an empty string when the name is unbound, the
         * method is missing, the call throws, or the result is not a JSON object.
         */
        @JavascriptInterface
        public String exec(String className, String method, String args) {

            JSONArray params = toJSONArray(args);

            if (!bindClassMap.containsKey(className)) {
                return "";
            }

            if (!bindInstanceMap.containsKey(className)) {
                return "";
            }

            Class c = bindClassMap.get(className);
            Object o = bindInstanceMap.get(className);

            try {

                // getDeclaredMethod finds only methods declared on the instance's own class, not
                // inherited ones.
                Method mt = c.getDeclaredMethod(method, JSONArray.class);
                JSONObject data = toJSONObject(mt.invoke(o, params));

                return data.toString();

            } catch (Exception e) {
                return "";
            }
        }
    }

    private void bindInterface() {

        if (mWebView == null) {
            return;
        }

        // The page reaches exec under this name, and addJavascriptInterface takes effect on the
        // next page load.
        mWebView.addJavascriptInterface(new WebViewInterface(), "fx.android");
    }

    public boolean bind(String className, Object instance) {

        // The first binding for a name wins; a duplicate name is rejected with false rather than
        // replaced.
        if (bindClassMap.containsKey(className)) {
            return false;
        }

        try {
            bindClassMap.put(className, instance.getClass());
            bindInstanceMap.put(className, instance);
            return true;

        } catch (Exception e) {

            Log.e("WebViewHelpe", "Bind Error: " + e.toString());
            return false;
        }
    }
}
