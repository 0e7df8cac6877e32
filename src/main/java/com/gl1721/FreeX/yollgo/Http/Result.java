/*
 * Plain mutable record of a response's numeric codes, message text and URL.
 */
package com.gl1721.FreeX.yollgo.Http;

public class Result{
    public int code;
    public int button;
    public int type;
    public String message;
    public String url;
}
