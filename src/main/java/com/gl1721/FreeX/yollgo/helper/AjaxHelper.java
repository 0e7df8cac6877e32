/*
 * Sends HTTP GET and POST requests with OkHttp on background threads and reports the outcome
 * through overridable callbacks. get() and post() each start a fresh worker thread holding the
 * URL, plus the body for POST. The worker's run() builds a JSON request, lets header() add
 * headers, and executes it synchronously on the shared client. It then passes the body text to
 * success(), or calls error() on any exception.
 */
package com.gl1721.FreeX.yollgo.helper;

import com.apkfuns.logutils.LogUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AjaxHelper {


    /**
     * Only the latest task is referenced here; a new call replaces it without stopping an earlier
     * thread, so several requests can run at once.
     */
    private getThread getTask;
    private postThread postTask;
    /**
     * One client shared by every task, so all requests reuse its connection pool.
     */
    private OkHttpClient client = new OkHttpClient();

    private class getThread extends Thread {

        private String _url;
        public void setUrl(String url){
            _url = url;
        }
        public String getUrl(){
            return _url;
        }
        public void run(){

            try{
            Request.Builder b=new Request.Builder()
                    .url(getUrl())
                    .header("Content-Type","application/json");
            // header() runs after Content-Type is set, so a subclass setting that same header
            // replaces the JSON value.
            header(b);
            Request request=b.build();

                Response response = client.newCall(request).execute();
                // No status check is made, so a non-2xx response's body text still reaches
                // success().
                success(response.body().string());
            }catch (Exception ex){
                error();
            }


        }
    }


    // Hook for subclasses to add request headers before the request is built.
    public  void header(Request.Builder builder){

    }
    /**
     * A Thread starts only once, so each get() and post() runs on a new task of its own.
     */
    public void get(String url){
        getTask = new getThread();
        getTask.setUrl(url);
        getTask.start();
    }
    public void post(String url,String data){
        LogUtils.d(data);
        postTask = new postThread();
        postTask.setUrl(url);
        postTask.setData(data);
        postTask.start();
    }
    private class postThread extends Thread{
        private String _url;
        private String _data;
        public void setUrl(String url){
            _url = url;
        }
        public String getUrl(){
            return _url;
        }
        public void setData(String data){
            _data = data;
        }
        public String getData(){
            return _data;
        }
        public void run(){

            try {
            // The JSON media type's charset makes the data go out UTF-8 encoded.
            RequestBody body = RequestBody.create(JSON, getData());
            Request.Builder b = new Request.Builder()
                    .url(getUrl()).post(body).header("Content-Type","application/json");
            header(b);
            Request request = b.build();


                Response response = client.newCall(request).execute();
                success(response.body().string());


            }catch(Exception ex){

                error();

            }
        }

    }
    // Called on the worker thread with the response body.
    public void success(String response){


    }
    // Called on the worker thread when the request fails.
    public  void  error(){


    }
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
}
