/*
 * Pairs a button label with an optional action and exposes a click listener that runs the action
 * when one is set and does nothing when it is null.
 */
package com.gl1721.FreeX.yollgo.Util;

import android.content.DialogInterface;

public class AlertButton{

    public String title = "";

    private Success _success = null;

    public AlertButton(String title,Success success){
        this.title = title;
        this._success = success;
    }

    public DialogInterface.OnClickListener success = new DialogInterface.OnClickListener(){

        public void onClick(DialogInterface dialog, int which) {
            if(_success != null){
                _success.run();
            }
        }
    };

    public interface Success {
        public void run();
    }
}
