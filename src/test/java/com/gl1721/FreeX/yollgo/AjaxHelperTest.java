/*
 * Checks two AjaxHelper classes, one in Util and one in helper, against a local MockWebServer.
 * Each anonymous subclass adds an X-Token header and writes whatever its success or error callback
 * gets into a shared queue. Tests enqueue canned responses first and then fire calls. They then
 * block on the queue for callback results and on the server for the recorded requests, so
 * callbacks may arrive on other threads and in any order. Logged POST bodies are read back from
 * Robolectric's ShadowLog.
 */
package com.gl1721.FreeX.yollgo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** GET and POST of JSON for both AjaxHelpers, Util's and helper's. */
@RunWith(RobolectricTestRunner.class)
public class AjaxHelperTest {

    /**
     * As a JUnit rule the server is started before each test and shut down after it, and it serves
     * responses in the order they were enqueued.
     */
    @Rule
    public MockWebServer server = new MockWebServer();

    /**
     * Callbacks may run on background threads, so results go through a thread-safe queue rather
     * than a plain list.
     */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();

    /**
     * Each subclass stamps its own token, so the recorded requests show which helper sent them.
     */
    private com.gl1721.FreeX.yollgo.Util.AjaxHelper util() {
        return new com.gl1721.FreeX.yollgo.Util.AjaxHelper() {
            public void header(Request.Builder builder) {
                builder.header("X-Token", "util");
            }

            public void success(String string) {
                results.add(string);
            }

            public void error() {
                results.add("error()");
            }
        };
    }

    private com.gl1721.FreeX.yollgo.helper.AjaxHelper helper() {
        return new com.gl1721.FreeX.yollgo.helper.AjaxHelper() {
            public void header(Request.Builder builder) {
                builder.header("X-Token", "helper");
            }

            public void success(String response) {
                results.add(response);
            }

            public void error() {
                results.add("error()");
            }
        };
    }

    /**
     * Gives null if nothing arrives within ten seconds, which then fails the equality check
     * instead of hanging the test.
     */
    private String result() throws InterruptedException {
        return results.poll(10, TimeUnit.SECONDS);
    }

    /**
     * Compares as sets because the two GETs may finish in either order, so results "two" then
     * "one" still pass; recorded requests are checked only for method and token, not for which
     * body went with which.
     */
    private void expectTwoGets(String token) throws Exception {
        assertEquals(new HashSet<>(Arrays.asList("one", "two")), new HashSet<>(Arrays.asList(result(), result())));
        for (int i = 0; i < 2; i++) {
            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            assertEquals("GET", request.getMethod());
            assertEquals(token, request.getHeader("X-Token"));
        }
    }

    private void expectPost(String json) throws Exception {
        assertEquals("saved", result());
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        // startsWith lets a parameter such as a charset follow the media type.
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
        assertEquals(json, request.getBody().readUtf8());
    }

    @Test
    public void getAddsHeadersAndEveryCallReachesTheServer() throws Exception {
        String url = server.url("/terminal").toString();
        com.gl1721.FreeX.yollgo.Util.AjaxHelper util = util();
        server.enqueue(new MockResponse().setBody("one"));
        server.enqueue(new MockResponse().setBody("two"));
        util.get(url);
        util.get(url);
        expectTwoGets("util");

        com.gl1721.FreeX.yollgo.helper.AjaxHelper helper = helper();
        server.enqueue(new MockResponse().setBody("one"));
        server.enqueue(new MockResponse().setBody("two"));
        helper.get(url);
        helper.get(url);
        expectTwoGets("helper");
    }

    @Test
    public void postSendsLoggedJson() throws Exception {
        String url = server.url("/terminal").toString();
        server.enqueue(new MockResponse().setBody("saved"));
        util().post(url, "{\"from\":\"util\"}");
        expectPost("{\"from\":\"util\"}");

        server.enqueue(new MockResponse().setBody("saved"));
        helper().post(url, "{\"from\":\"helper\"}");
        expectPost("{\"from\":\"helper\"}");

        // The stub LogUtils logs under the tag "LogUtils", so index 0 is the util POST and index 1
        // the helper one, in call order, provided nothing else logged under that tag first.
        assertEquals("{\"from\":\"util\"}", ShadowLog.getLogsForTag("LogUtils").get(0).msg);
        assertEquals("{\"from\":\"helper\"}", ShadowLog.getLogsForTag("LogUtils").get(1).msg);
    }

    @Test
    public void failedCallRunsError() throws Exception {
        // Port 0 makes the OS pick a free port; closing the socket right away leaves a port that
        // refuses connections, so the call fails fast.
        ServerSocket socket = new ServerSocket(0);
        String url = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        socket.close();

        util().get(url);
        assertEquals("error()", result());
        helper().post(url, "{}");
        assertEquals("error()", result());

        // A malformed URL and a null POST body must also end in error(), since an exception thrown
        // out of get or post would fail the test.
        util().get("not a url");
        assertEquals("error()", result());
        helper().get("not a url");
        assertEquals("error()", result());
        util().post(url, null);
        assertEquals("error()", result());
        helper().post(url, null);
        assertEquals("error()", result());
    }
}
