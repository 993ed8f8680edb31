/*
 * Starts any screen of the app under Robolectric with an intent built like its callers', waits for
 * network work to settle, then prints the view tree. System properties choose the screen class,
 * the member id and the two registration numbers. StubBackend is started first, so requests have a
 * server to reach. The wait ends once no progress dialog is showing, and any alert message still
 * on screen is printed last.
 */
package com.zalnoto.riddhisiddhi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.model.Registration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: opens a screen the way its caller does, with an intent carrying a member's reg,
 * against the stand-in backend, and prints what the screen shows (README: Start a screen).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        StubBackend.start();
        // Example: -Dscreen=UploadProfilePhoto -Dmember=RS1002 opens that class for RS1002; with
        // no properties it opens UserSaleActivity for RS1001.
        String screen = System.getProperty("screen", "UserSaleActivity"), member = System.getProperty("member", "RS1001");
        Registration reg = new Registration();
        reg.setMemberId(member);
        // Unset properties leave panno1 and addressproofno null.
        reg.setPanno1(System.getProperty("panno"));
        reg.setAddressproofno(System.getProperty("addressproofno"));
        // Literal keys ITEM, ITEM1 and ITEM2; AppActivityClass reads them through string
        // resources, which must hold these same texts.
        Intent intent = new Intent().putExtra("ITEM", reg).putExtra("ITEM1", screen).putExtra("ITEM2", "launch");
        Activity activity = Robolectric.buildActivity(
                Class.forName("com.zalnoto.riddhisiddhi." + screen).asSubclass(Activity.class), intent).setup().get();
        // Holds at once if no progress dialog was ever shown.
        StubBackend.idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        System.out.println("== " + screen + " for member " + member);
        print(activity.getWindow().getDecorView());
        String dialog = StubBackend.dialogMessage();
        if (dialog != null) {
            System.out.println("dialog: " + dialog);
        }
    }

    private static void print(View view) {
        // Views without an id print an empty name, and views not shown are marked (hidden).
        String id = (view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "")
                + (view.isShown() ? "" : " (hidden)");
        // TextInputLayout is checked before the ViewGroup branch because it is itself a ViewGroup;
        // its hint and inner text print on one line.
        if (view instanceof TextInputLayout) {
            System.out.println(id + " (" + ((TextInputLayout) view).getHint() + "): " + ((TextInputLayout) view).getEditText().getText());
        } else if (view instanceof TextView) {
            System.out.println(id + ": " + ((TextView) view).getText());
        } else if (view instanceof Spinner) {
            // Each entry is rendered through the spinner's adapter, so the printed text matches
            // what the adapter displays.
            for (int i = 0; i < ((Spinner) view).getCount(); i++) {
                System.out.println(id + " entry " + i + ": " + ((TextView) ((Spinner) view).getAdapter().getView(i, null, (Spinner) view)).getText());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
