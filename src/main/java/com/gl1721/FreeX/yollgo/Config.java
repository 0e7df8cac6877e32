/*
 * App identifier and fallback version string, kept as public mutable statics.
 */
package com.gl1721.FreeX.yollgo;

public class Config {
    public static String APPID = "com.gl1721.FreeX.yollgo";
    public static String Version = "1.0";
}
