/*
 * Holds one Terminal snapshot of the device, built from the given Context at construction.
 */
package com.gl1721.FreeX.yollgo.Http;

import android.content.Context;

import com.gl1721.FreeX.yollgo.Struct.Terminal;

public class ApiCeshi{
    public Terminal terminal = null;

    public ApiCeshi(Context context){
        this.terminal = new Terminal(context);
    }
}
