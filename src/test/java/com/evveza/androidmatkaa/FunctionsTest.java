/*
 * Robolectric tests of the shared bet helpers in Functions, hosted on a LockScreen. LockScreen is
 * a plain AppCompatActivity and runs no lock check of its own. The showConfirmBet tests cover the
 * confirmation dialog's figures, a placement, a short wallet and a reply that is not JSON. The
 * minimumBetDialog test covers the limits it reads from preferences.
 */
package com.evveza.androidmatkaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FunctionsTest extends ServerTest {

    LockScreen host() {
        return Robolectric.buildActivity(LockScreen.class).setup().get();
    }

    void confirmTwoBids(LockScreen host) {
        // Two bids: 50 on 123 as OPEN and 20 on 45 with no market, with the total of 70 passed in.
        new Functions().showConfirmBet(host, new ArrayList<>(Arrays.asList("123", "45")), new ArrayList<>(Arrays.asList("50", "20")),
                new ArrayList<>(Arrays.asList("OPEN", "")), "MAIN_DAY", 70, "");
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void showConfirmBetListsTheBidsAndSubmitPlacesThem() throws Exception {
        signIn(MOBILE, SESSION, "1000");
        confirmTwoBids(host());
        AlertDialog confirm = dialog();
        assertEquals(2, ((RecyclerView) confirm.findViewById(R.id.recycler)).getAdapter().getItemCount());
        assertEquals("2", text(confirm, R.id.total_bid));
        assertEquals("70", text(confirm, R.id.total_amount));
        assertEquals("1000", text(confirm, R.id.before_deduction));
        // 1000 - 70 = 930, shown here without a decimal part.
        assertEquals("930", text(confirm, R.id.after_deduction));
        assertTrue(text(confirm, R.id.title).startsWith("MAIN_DAY - "));
        confirm.findViewById(R.id.submit).performClick();
        waitFor(() -> "930".equals(pref("wallet")) && bidSuccessShown());
        assertEquals(930, server.wallet(MOBILE));
    }

    @Test
    public void showConfirmBetWithAShortWalletShowsTheErrorDialog() {
        signIn(MOBILE, SESSION, "60");
        confirmTwoBids(host());
        // 60 is short of 70, so the error dialog appears instead of the confirmation and nothing
        // reaches the server.
        assertTrue(showing(R.id.msg));
        assertEquals(1000, server.wallet(MOBILE));
    }

    @Test
    public void aReplyThatIsNoJsonShowsTheErrorDialog() throws Exception {
        // The server answers with HTML, which does not parse as JSON, so the error dialog falls
        // back to its general message.
        serveBroken("<html>Internal error</html>");
        signIn(MOBILE, SESSION, "1000");
        confirmTwoBids(host());
        dialog().findViewById(R.id.submit).performClick();
        waitFor(() -> showing(R.id.msg));
        assertEquals("Something went wrong, please try again", text(dialog(), R.id.msg));
    }

    @Test
    public void minimumBetDialogShowsTheStoredRangeOrTheDefaults() {
        LockScreen host = host();
        Functions.minimumBetDialog(host);
        // With no limits stored the message uses 10 and 10000. Once min_single_bet_amount and
        // max_single_bet_amount are stored, it uses those values.
        assertEquals("Enter amount between 10 - 10000", text(dialog(), R.id.msg));
        context.getSharedPreferences(constant.prefs, 0).edit()
                .putString("min_single_bet_amount", "10").putString("max_single_bet_amount", "5000").apply();
        Functions.minimumBetDialog(host);
        assertEquals("Enter amount between 10 - 5000", text(dialog(), R.id.msg));
    }
}
