/*
 * Drives the UploadProfilePhoto screen under Robolectric, with a registered content provider
 * serving picked images and StubBackend receiving uploads. Each test opens the screen with a
 * Registration in the ITEM extra. It answers the picker intent with a content Uri whose path query
 * names a real or missing file. It then checks previews, dialogs, the saved registration and the
 * stored files. The tests expect the screen to downsample large picks, to show one error dialog
 * when the file or server is missing, and to persist reg through AppController.setReg after a
 * successful upload.
 */
package com.zalnoto.riddhisiddhi;

import static com.zalnoto.riddhisiddhi.StubBackend.dialogMessage;
import static com.zalnoto.riddhisiddhi.StubBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.model.Registration;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Robolectric supplies the Android framework so the screen runs on the plain JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadProfilePhotoTest {
    /** Android's part in a pick: MediaStore answers _data with a path; "docs" only opens the file. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The docs authority returns no cursor, so a pick from it has no path column and must
            // be read through openFile.
            if (uri.getAuthority().equals("docs")) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(columns);
            // The row holds one value, so this works only for a one-column projection such as
            // _data.
            cursor.addRow(new Object[]{uri.getQueryParameter("path")});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the named file read-only; a missing path throws FileNotFoundException.
            return ParcelFileDescriptor.open(new File(uri.getQueryParameter("path")), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        // Not called by the screen.
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Replaced on each open, so later lookups in a test act on the newest activity.
     */
    private UploadProfilePhoto screen;

    @Before
    public void setUp() throws Exception {
        // start returns early while the process lives; noDataOrNoServerShowsTheErrorDialog stops
        // it, so the next setUp starts it again.
        StubBackend.start();
        // Both authorities use the same class; Media tells them apart by the Uri's authority.
        Robolectric.setupContentProvider(Media.class, "media");
        Robolectric.setupContentProvider(Media.class, "docs");
    }

    private void open(String member) {
        Registration reg = new Registration();
        reg.setMemberId(member);
        reg.setPanno1("PAN-OLD");
        reg.setAddressproofno("AP-OLD");
        // Fixed numbers let the prefill test compare exact values.
        open(reg);
    }

    private void open(Registration reg) {
        // setup runs the start lifecycle, so the screen's views exist on return.
        screen = Robolectric.buildActivity(UploadProfilePhoto.class, new Intent().putExtra("ITEM", reg)).setup().get();
    }

    /** Clicks the slot's button and answers the picker with the file at path, from the provider. */
    private void pick(int button, String provider, String path) {
        // The click must start an activity for result, or getNextStartedActivityForResult returns
        // null and the next line throws.
        screen.findViewById(button).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        Uri image = Uri.parse("content://" + provider + "/images/1").buildUpon().appendQueryParameter("path", path).build();
        // Answering with the intent the screen started routes the result to its onActivityResult.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
    }

    private static String image(int width, int height) throws Exception {
        File file = File.createTempFile("kyc", ".png");
        // An all-black PNG of the given size in a temp file; only its dimensions and byte size
        // matter here.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    @Test
    public void openingPrefillsTheNumbersAndShowsThePlaceholders() {
        open("RS1001");
        assertEquals("PAN-OLD", ((EditText) screen.findViewById(R.id.etPanNo)).getText().toString());
        assertEquals("AP-OLD", ((EditText) screen.findViewById(R.id.etAddres_proof_no)).getText().toString());
        ImageView pan = screen.findViewById(R.id.img_pancard);
        // getCreatedFromResId shows the drawable came from the user_icon resource, not from a
        // loaded image.
        assertEquals(R.mipmap.user_icon, shadowOf(pan.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pickShowsADownsampledPreviewAndTheNumberField() throws Exception {
        open("RS1001");
        pick(R.id.btnPanCard, "media", image(2048, 1500));
        ImageView pan = screen.findViewById(R.id.img_pancard);
        // A 2048-pixel-wide pick is expected to show 512 wide, a quarter; only the width is
        // checked.
        assertEquals(512, ((BitmapDrawable) pan.getDrawable()).getBitmap().getWidth());
        // Picking the pan slot reveals only its number field; the address one stays GONE.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llPAnNo).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.llAddres).getVisibility());
    }

    @Test
    public void uploadStoresThePicksAndRegThenLoadsThemAsPreviews() throws Exception {
        open("RS1002");
        String address = image(40, 30);
        pick(R.id.btnAddressProff, "media", address);
        // This pick comes from docs, which has no path column, so it covers an upload read through
        // openFile.
        pick(R.id.btnPanCard, "docs", image(20, 20));
        ((EditText) screen.findViewById(R.id.etPanNo)).setText(" ABCDE1234F ");
        ((EditText) screen.findViewById(R.id.etAddres_proof_no)).setText("AP 778 ");
        screen.findViewById(R.id.btnSignIn).performClick();
        // Waits while the upload runs off the main thread; idleUntil gives up after 15 seconds.
        idleUntil(() -> dialogMessage() != null);
        assertEquals("Images Uploaded Successfully", dialogMessage());

        // Reads back what AppController.setReg wrote, Base64 text of a serialized Registration.
        String saved = screen.getSharedPreferences(AppController.PREFS, Context.MODE_PRIVATE).getString(AppController.REG, null);
        Registration reg = (Registration) new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.DEFAULT))).readObject();
        // Expected trimmed of the spaces typed above, while the address-proof number keeps its
        // trailing space.
        assertEquals("ABCDE1234F", reg.getPanno1());
        assertEquals("AP 778 ", reg.getAddressPNo());
        // Expected under the URL string resource, then KYC/, the member id and pan_, with the rest
        // of the name open.
        assertTrue(reg.getImg_pan().startsWith(screen.getString(R.string.URL) + "KYC/RS1002/pan_"));
        // No cheque image was picked, so that field stays null.
        assertNull(reg.getImg_cheq());
        // Matching byte counts show the picked file reached the server whole.
        try (InputStream stored = new URL(reg.getImg_address()).openStream()) {
            assertEquals(Files.size(new File(address).toPath()), stored.readAllBytes().length);
        }

        // OK on the success dialog is expected to finish the screen; idle first runs the posted
        // click handling.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());

        // Reopening with the saved reg checks that stored image URLs load as previews, ending when
        // the proof preview reaches the picked width of 40.
        open(reg);
        ImageView proof = screen.findViewById(R.id.img_address_proof);
        idleUntil(() -> ((BitmapDrawable) proof.getDrawable()).getBitmap().getWidth() == 40);
    }

    @Test
    public void uploadWithNothingPickedAsksForAnImage() {
        // With nothing picked, the dialog is expected before any request, so no idling is needed.
        open("RS1001");
        screen.findViewById(R.id.btnSignIn).performClick();
        assertEquals("Please Select At least One Image", dialogMessage());
    }

    @Test
    public void cancelledPickSaysNoImageWasSelected() {
        open("RS1001");
        screen.findViewById(R.id.btnCheck).performClick();
        // A cancelled result carries no data intent; the screen is expected to report it rather
        // than fail.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("You have not selected any Image", dialogMessage());
    }

    @Test
    public void noDataOrNoServerShowsTheErrorDialog() throws Exception {
        open("RS1003");
        // The path does not exist, so the upload has no file to send and the screen must stay open
        // with the error.
        pick(R.id.btnCheck, "media", "/no/such/image.png");
        screen.findViewById(R.id.btnSignIn).performClick();
        idleUntil(() -> dialogMessage() != null);
        assertEquals("Something went wrong please try again later", dialogMessage());
        assertFalse(screen.isFinishing());

        // Dismissing it makes dialogMessage return null until a new dialog shows, so the wait
        // below sees only the second.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // The retry runs with the server stopped and the file still missing, and the expected
        // message is the same.
        StubBackend.stop();
        screen.findViewById(R.id.btnSignIn).performClick();
        idleUntil(() -> dialogMessage() != null);
        assertEquals("Something went wrong please try again later", dialogMessage());
    }
}
