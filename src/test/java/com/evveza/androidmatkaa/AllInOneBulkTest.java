/*
 * Robolectric tests of the All In One Bulk bet screen, run against the test server that ServerTest
 * provides. They cover four things: typed bids join the list only when valid, listed bids can be
 * removed, the total is checked against the wallet, and bids are placed through a confirmation
 * dialog. Each test opens the screen with game singlepatti, market MAIN_DAY, an open_av flag and
 * three allowed numbers. It then checks the screen's text views, its fillnumber and fillmarket
 * lists, and the wallet the server holds.
 */
package com.evveza.androidmatkaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AllInOneBulkTest extends ServerTest {

    AllInOneBulk open(String openAv) {
        // The list extra holds the only numbers the screen accepts. With open_av "1" bids are
        // OPEN; with "0" they are CLOSE, as the tests below expect.
        Intent intent = new Intent(context, AllInOneBulk.class)
                .putExtra("game", "singlepatti").putExtra("market", "MAIN_DAY").putExtra("open_av", openAv)
                .putStringArrayListExtra("list", new ArrayList<>(Arrays.asList("123", "45", "678")));
        return Robolectric.buildActivity(AllInOneBulk.class, intent).setup().get();
    }

    /** Types a bid; a valid three-digit number with 10 or more is added at once. */
    void type(AllInOneBulk screen, String number, String amount) {
        ((EditText) screen.findViewById(R.id.amount)).setText(amount);
        ((EditText) screen.findViewById(R.id.number)).setText(number);
    }

    String text(AllInOneBulk screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** 50 on 123 and 30 on 45, confirmed. */
    void submitTwoBids(AllInOneBulk screen) {
        type(screen, "123", "50");
        type(screen, "45", "30");
        // 123 was added as soon as it was typed. 45 has two digits, so only this click adds it.
        screen.findViewById(R.id.add).performClick();
        screen.findViewById(R.id.submit).performClick();
        // Idling the main looper lets the confirmation dialog appear before its submit button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        dialog().findViewById(R.id.submit).performClick();
    }

    @Test
    public void addedBidsCanBeRemovedAndTheRestArePlaced() throws Exception {
        signIn(MOBILE, SESSION, "1000");
        AllInOneBulk screen = open("1");
        assertEquals("MAINDAY, All In One Bulk", text(screen, R.id.title));
        assertEquals("1000", text(screen, R.id.balance));
        type(screen, "123", "50");
        type(screen, "45", "20");
        screen.findViewById(R.id.add).performClick();
        type(screen, "678", "30");
        assertEquals("3", text(screen, R.id.bid_number));
        // 50 + 20 + 30 = 100 over the three bids.
        assertEquals("100", text(screen, R.id.totalamount));

        RecyclerView rows = screen.findViewById(R.id.recyclerview);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 holds 45 with 20. Removing it leaves 2 bids and 100 - 20 = 80.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete).performClick();
        assertEquals("2", text(screen, R.id.bid_number));
        assertEquals("80", text(screen, R.id.totalamount));
        assertEquals(Arrays.asList("123", "678"), screen.fillnumber);
        assertEquals(Arrays.asList("OPEN", "OPEN"), screen.fillmarket);

        screen.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The wallet of 1000 minus the 80 still listed gives 920.
        assertEquals("920", ((TextView) dialog().findViewById(R.id.after_deduction)).getText().toString());
        dialog().findViewById(R.id.submit).performClick();
        // The placement reply arrives asynchronously, so the test polls until both the server's
        // wallet and the success dialog reflect it.
        waitFor(() -> server.wallet(MOBILE) == 920 && bidSuccessShown());
    }

    @Test
    public void withOnlyCloseOpenTheAddButtonWorksAndOpenCannotBeChosen() {
        signIn(MOBILE, SESSION, "1000");
        AllInOneBulk screen = open("0");
        type(screen, "45", "20");
        screen.findViewById(R.id.add).performClick();
        type(screen, "123", "50");
        screen.findViewById(R.id.open_game).performClick();
        type(screen, "678", "30");
        assertEquals(Arrays.asList("45", "123", "678"), screen.fillnumber);
        // With open_av "0" the three-digit bids are CLOSE, while the two-digit 45 carries no
        // market. The open_game click does not make 678 an OPEN bid.
        assertEquals(Arrays.asList("", "CLOSE", "CLOSE"), screen.fillmarket);
    }

    @Test
    public void anUnknownNumberOrAShortAmountIsRefused() {
        signIn(MOBILE, SESSION, "1000");
        AllInOneBulk screen = open("1");
        type(screen, "999", "50");
        screen.findViewById(R.id.add).performClick();
        // 999 is not in the list extra, so add puts an error on the number field.
        assertEquals("Enter valid number", ((EditText) screen.findViewById(R.id.number)).getError().toString());
        type(screen, "123", "5");
        // 5 is below the minimum, and the range in the message matches the defaults min_single and
        // max_single.
        assertEquals("Enter amount between 10 - 10000", ((EditText) screen.findViewById(R.id.amount)).getError().toString());
        type(screen, "45", "5");
        screen.findViewById(R.id.add).performClick();
        // None of the three attempts was added: the unknown number, 123 with 5, and 45 with 5.
        assertTrue(screen.fillnumber.isEmpty());
    }

    @Test
    public void aTotalOverTheWalletShowsTheErrorDialog() {
        signIn(MOBILE, SESSION, "60");
        AllInOneBulk screen = open("1");
        type(screen, "123", "50");
        type(screen, "678", "20");
        screen.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A wallet of 60 is short of 50 + 20 = 70, so submit shows the msg error dialog instead of
        // the confirmation.
        assertTrue(showing(R.id.msg));
    }

    @Test
    public void anotherSessionOrAnInactiveAccountSignsOut() throws Exception {
        // Two accounts the server rejects: MOBILE with a session other than SESSION, and a third
        // account. Each placement attempt clears the stored session, starts login and finishes the
        // screen.
        for (String[] user : new String[][]{{MOBILE, "an-old-session"}, {"9000000003", "session-three"}}) {
            signIn(user[0], user[1], "1000");
            AllInOneBulk screen = open("1");
            submitTwoBids(screen);
            waitFor(() -> pref("session") == null);
            assertEquals(login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertTrue(screen.isFinishing());
        }
        // The rejected placements left MOBILE's server wallet untouched.
        assertEquals(1000, server.wallet(MOBILE));
    }
}
