/*
 * Shows one- or two-button AlertDialogs from any thread by posting the dialog build to the
 * context's main looper. Each call also stores its arguments in static fields, so those fields
 * hold whatever the most recent call passed. The dialog itself is built from the method
 * parameters, not from the fields.
 */
package com.gl1721.FreeX.yollgo.Util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

public class Alert {

    public static Context _context;
    public static String _title = "";
    public static String _content = "";
    public static AlertButton _positive;
    public static AlertButton _negative;

    public static void show(Context context, String title, String content,AlertButton success){

        _context = context;
        _title = title;
        _content = content;
        _positive = success;

        // Posting to the main looper lets callers on background threads, such as HTTP callback
        // threads, show a dialog, because dialogs must be created on the UI thread.
        Handler handler = new Handler(context.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle(title);
                builder.setMessage(content);
                // The AlertButton's listener runs its Success callback on click, and the dialog
                // dismisses itself after the button is pressed.
                builder.setPositiveButton(success.title, success.success);

                builder.create().show();
            }
        });
    }

    public static void yesno(Context context, String title, String content,AlertButton positive,AlertButton negative){

        _context = context;
        _title = title;
        _content = content;
        _positive = positive;
        _negative = negative;

        Handler handler = new Handler(context.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle(title);
                builder.setMessage(content);
                builder.setPositiveButton(positive.title, positive.success);
                builder.setNegativeButton(negative.title, negative.success);

                builder.create().show();
            }
        });
    }
}
