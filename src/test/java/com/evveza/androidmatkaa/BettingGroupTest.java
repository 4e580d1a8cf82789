/*
 * Robolectric tests of the BettingGroup screen, which shows the allowed numbers for one chosen
 * digit at a time, each with an amount field. The tests pick digit 6, type amounts into the grid
 * and submit. They then check the limit, recharge and confirmation dialogs, the placement the
 * server records, and the server's refusal message.
 */
package com.evveza.androidmatkaa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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
public class BettingGroupTest extends ServerTest {

    BettingGroup open() {
        Intent intent = new Intent(context, BettingGroup.class)
                .putExtra("game", "singlepatti").putExtra("market", "MAIN_DAY").putExtra("open_av", "1")
                .putStringArrayListExtra("list", new ArrayList<>(Arrays.asList("123", "150", "190", "478", "240")));
        return Robolectric.buildActivity(BettingGroup.class, intent).setup().get();
    }

    /** Picks digit 6 and bets 50 on 123 and 20 on 150. */
    void betOnSix(BettingGroup screen) {
        screen.findViewById(R.id._6).performClick();
        // Idling lets the grid rebind to digit 6's numbers before its rows are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = screen.findViewById(R.id.recyclerview);
        assertEquals(3, grid.getAdapter().getItemCount());
        // These two amounts, 50 + 20, make up the total of 70 that the tests expect.
        amountAt(grid, 0).setText("50");
        amountAt(grid, 1).setText("20");
    }

    EditText amountAt(RecyclerView grid, int position) {
        // Only rows already laid out are found; for any other position
        // findViewHolderForAdapterPosition returns null and this line throws.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.amount);
    }

    void submit(BettingGroup screen) {
        screen.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmedBetsArePlacedAndTheNewWalletIsStored() throws Exception {
        signIn(MOBILE, SESSION, "1000");
        BettingGroup screen = open();
        // The market shows without its underscore and the game as "Single Patti".
        assertEquals("MAINDAY ( Single Patti  )", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        RecyclerView grid = screen.findViewById(R.id.recyclerview);
        assertEquals(1, grid.getAdapter().getItemCount()); // 190 under digit 0
        betOnSix(screen);
        assertEquals("70", ((TextView) screen.findViewById(R.id.totalamount)).getText().toString());
        submit(screen);
        AlertDialog confirm = dialog();
        assertEquals("2", ((TextView) confirm.findViewById(R.id.total_bid)).getText().toString());
        // 1000 - 70 = 930. The dialog prints it as 930.0, but the stored wallet after placement
        // reads "930".
        assertEquals("930.0", ((TextView) confirm.findViewById(R.id.after_deduction)).getText().toString());
        confirm.findViewById(R.id.submit).performClick();
        waitFor(() -> "930".equals(pref("wallet")) && bidSuccessShown());
        assertEquals(930, server.wallet(MOBILE));
    }

    @Test
    public void aTotalOutsideTheLimitsIsRefused() {
        signIn(MOBILE, SESSION, "1000");
        // A stored min_bet of 100 is above the 70 total, so submit refuses. The upper bound in the
        // message is 10000.
        context.getSharedPreferences(constant.prefs, 0).edit().putString("min_bet", "100").apply();
        BettingGroup screen = open();
        betOnSix(screen);
        submit(screen);
        assertEquals("You can only bet between 100 to 10000", shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void aShortWalletOffersARecharge() {
        signIn(MOBILE, SESSION, "60");
        // is_gateway "1" lets the recharge offer open deposit_money. The wallet of 60 is short of
        // the 70 total.
        context.getSharedPreferences(constant.prefs, 0).edit().putString("is_gateway", "1").apply();
        BettingGroup screen = open();
        betOnSix(screen);
        submit(screen);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(deposit_money.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusalFromTheServerShowsItsMessage() throws Exception {
        // The app shows 1000 but the server holds only 20, so the server refuses. Its msg is
        // displayed and neither wallet changes.
        signIn("9000000002", "session-two", "1000"); // the server holds 20 for this user
        BettingGroup screen = open();
        betOnSix(screen);
        submit(screen);
        dialog().findViewById(R.id.submit).performClick();
        waitFor(() -> showing(R.id.msg));
        assertEquals("Insufficient wallet balance", ((TextView) dialog().findViewById(R.id.msg)).getText().toString());
        assertEquals("1000", pref("wallet"));
        assertEquals(20, server.wallet("9000000002"));
    }
}
