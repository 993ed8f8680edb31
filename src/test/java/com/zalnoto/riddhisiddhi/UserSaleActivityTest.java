/*
 * Drives the sale screen under Robolectric against a local backend started before each test. Each
 * test calls open, which launches the screen for one member id and waits for the data load to
 * finish or fail. It then reads the filled fields and spinner, or the dialog message. One test
 * follows the Next button into the second step, feeds that step's OK result back, and expects both
 * screens to close.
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
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.model.ItemData;
import com.android.model.MemberDetail;
import com.android.model.Registration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserSaleActivityTest {
    /**
     * Set by open, so every test must call open before field or findViewById is used.
     */
    private UserSaleActivity screen;

    @Before
    public void backend() throws Exception {
        // Runs before each test, so noBackendAsksToCheckTheConnection has to stop the backend
        // again before opening the screen.
        StubBackend.start();
    }

    /** Opens the screen for the member and waits for the sale detail (or an error). */
    private void open(String member) throws Exception {
        Registration reg = new Registration();
        reg.setMemberId(member);
        // ITEM carries only the member id; ITEM1 and ITEM2 are fixed to "Sale" and "new" in every
        // test.
        Intent intent = new Intent().putExtra("ITEM", reg).putExtra("ITEM1", "Sale").putExtra("ITEM2", "new");
        // setup() takes the activity through create, start and resume, so the load is already
        // under way when it returns.
        screen = Robolectric.buildActivity(UserSaleActivity.class, intent).setup().get();
        // Waiting on either condition lets the error tests return as well: they end with a dialog
        // and an empty spinner.
        idleUntil(() -> dialogMessage() != null || ((Spinner) screen.findViewById(R.id.spn_franchise)).getCount() > 0);
    }

    private String field(int id) {
        // Reads the EditText inside the TextInputLayout with that id.
        return ((TextInputLayout) screen.findViewById(id)).getEditText().getText().toString();
    }

    @Test
    public void openingFillsTheSaleDetail() throws Exception {
        open("RS1001");
        // Expects today's date with day and month padded to two digits, as set by the screen
        // itself.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), field(R.id.txtdate));
        assertEquals("Asha Patel", field(R.id.txtDistributorName));
        assertEquals("RS1001", field(R.id.txtDistributorId));
        // Only the TXN prefix is checked, so the digits after it may differ between runs.
        assertTrue(field(R.id.txtTranjectionId).startsWith("TXN"));
        assertEquals("12 MG Road, Pune", field(R.id.txtAddress));
        assertEquals("RS1000", field(R.id.txtSponserId));
        assertEquals("Ravi Kumar", field(R.id.txtSponserName));
        assertEquals("1500.00", ((TextView) screen.findViewById(R.id.tvWalletBalance)).getText().toString());
        Spinner franchise = screen.findViewById(R.id.spn_franchise);
        String[] rows = {"Select", "Pune Depot", "Surat Depot"};
        // Three rows: the "Select" placeholder at index 0 followed by the two depots.
        assertEquals(rows.length, franchise.getCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], ((TextView) franchise.getAdapter().getView(i, null, franchise)).getText().toString());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void nextHandsTheSaleToTheSecondStepWhoseOkClosesBoth() throws Exception {
        open("RS1002");
        ((Spinner) screen.findViewById(R.id.spn_franchise)).setSelection(2);
        screen.findViewById(R.id.btnNext).performClick();
        // The second step must be started for a result; the OK result passed back further down
        // relies on this.
        Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(UserSaleActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("Sale", next.getStringExtra("ITEM1"));
        assertEquals("Gujarat", next.getStringExtra("Fstate"));
        MemberDetail detail = (MemberDetail) next.getSerializableExtra("ITEM4");
        // The selected depot's name is read back through getPaydate, which is how the chosen
        // franchise is carried.
        assertEquals("Surat Depot", detail.getSelectedFranchise().getPaydate());
        assertEquals(field(R.id.txtdate), detail.getCurrent_date());
        ArrayList<ItemData> items = (ArrayList<ItemData>) next.getSerializableExtra("ITEM3");
        assertEquals("Protein Powder", items.get(2).getItemname());

        // Builds the second step from the very intent the first screen sent, so it sees the same
        // extras.
        UserSaleActivity2 second = Robolectric.buildActivity(UserSaleActivity2.class, next).setup().get();
        assertTrue(((TextView) second.findViewById(R.id.tvSale)).getText().toString().contains("Vikram Shah\nSurat Depot, Gujarat"));
        second.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        // The result is handed back by hand, and the first screen is expected to finish once it
        // gets RESULT_OK.
        shadowOf(screen).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nextWithoutAFranchiseAsksForOne() throws Exception {
        open("RS1001");
        // The spinner is still on "Select" at index 0, which counts as no franchise chosen.
        screen.findViewById(R.id.btnNext).performClick();
        assertEquals("Please Select a Franchies", dialogMessage());
        // Checks that no activity of any kind was started, not just none started for a result.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void unknownMemberIsAParsingError() throws Exception {
        open("RS9999");
        assertEquals("Error in Data Parsing", dialogMessage());
        // After the parsing error the name field is left empty.
        assertEquals("", field(R.id.txtDistributorName));
    }

    @Test
    public void noBackendAsksToCheckTheConnection() throws Exception {
        StubBackend.stop();
        open("RS1001");
        assertEquals("Check your Internet Connection", dialogMessage());
        // After a connection failure the screen stays open.
        assertFalse(screen.isFinishing());
    }
}
