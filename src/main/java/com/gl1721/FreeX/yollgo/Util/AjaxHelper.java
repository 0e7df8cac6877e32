/*
 * Sends HTTP GET or JSON POST requests on a fresh background thread per call, sharing one
 * OkHttpClient per helper. Callers subclass and override header to add request headers, success to
 * receive the response body text, and error for any exception. Both callbacks run on the worker
 * thread, not the UI thread. get and post return immediately, and gt/pt only keep the most
 * recently started thread.
 */
package com.gl1721.FreeX.yollgo.Util;

import com.apkfuns.logutils.LogUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AjaxHelper {

    public final static MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private OkHttpClient client = new OkHttpClient();

    private getThread gt;
    private postThread pt;

    public void header(Request.Builder builder) {

    }

    public void success(String string) {

    }

    public void error() {

    }

    private class getThread extends Thread {

        private String _url;

        public void setUrl(String url) {
            this._url = url;
        }

        public String getUrl() {
            return this._url;
        }

        public void run() {
            try {
            Request.Builder builder = new Request.Builder().url(this.getUrl()).header("Content-Type", "application/json");
            // The hook runs after the default Content-Type header is set, so an override can
            // replace it or add others.
            header(builder);
            Request request = builder.build();

                Response response = client.newCall(request).execute();
                // Reads the whole body as a string synchronously on this worker thread; any
                // failure, including a network error, goes to error() instead.
                success(response.body().string());
            } catch (Exception e) {

                error();
            }
        }
    }

    private class postThread extends Thread {

        private String _url;
        private String _data;

        public void setUrl(String url) {
            this._url = url;
        }

        public String getUrl() {
            return this._url;
        }

        public void setData(String data) {
            this._data = data;
        }

        public String getData() {
            return this._data;
        }

        public void run() {

            try {
            String json = getData();

            // The body is sent with the JSON media type above, so data must already be serialized
            // JSON text.
            RequestBody body = RequestBody.create(JSON, json);

            Request.Builder builder = new Request.Builder().url(this.getUrl()).post(body)
                    .header("Content-Type", "application/json");
            header(builder);
            Request request = builder.build();

                Response response = client.newCall(request).execute();
               success(response.body().string());
            } catch (Exception e) {

                error();
            }
        }
    }

    public void get(String url) {
        gt = new getThread();
        gt.setUrl(url);
        gt.start();
    }

    public void post(String url, String data) {
        LogUtils.d(data);
        pt = new postThread();
        pt.setUrl(url);
        pt.setData(data);
        pt.start();
    }

}
