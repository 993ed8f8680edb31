/*
 * Shows alert dialogs with one OK button. showDialog just closes on OK, while showDialogForFinish
 * cannot be cancelled and ends the calling activity on OK.
 */
package com.riddhisiddhi.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class Util {
    public static void showDialog(Context context, String message, String title) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("OK", null).show();
    }

    /** Like showDialog; its OK finishes the activity. */
    public static void showDialogForFinish(final Context context, String message, String title) {
        // setCancelable(false) blocks back and outside taps, so OK is the only way out; context
        // must be an Activity for the cast.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> ((Activity) context).finish()).show();
    }
}
