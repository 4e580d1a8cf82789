/*
 * Robolectric tests of the Guessing screen, which fetches the user's guessing entries from the
 * server and lists them with adapter_guessing. When there are none or the request fails, it shows
 * an empty view instead. Each test waits, because the reply is handled asynchronously and the rows
 * and views change only afterwards.
 */
package com.evveza.androidmatkaa;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuessingTest extends ServerTest {

    @Test
    public void listsTheEntriesTheServerHoldsForTheUser() throws Exception {
        signIn(MOBILE, SESSION, "1000");
        Guessing screen = Robolectric.buildActivity(Guessing.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.guessing_recycler);
        // The wait covers both the count of two and a laid-out second row, because the count can
        // be right before that row's holder exists.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("MAIN_DAY", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("45", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void anUnknownSessionShowsTheEmptyView() throws Exception {
        // An unknown session yields no entries. Loading hides, the empty view shows and the list
        // stays at 0.
        signIn(MOBILE, "no-such-session", "1000");
        Guessing screen = Robolectric.buildActivity(Guessing.class).setup().get();
        waitFor(() -> screen.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.loading_view).getVisibility());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.guessing_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void aServerThatNeverAnswersEndsInTheEmptyView() throws Exception {
        // The server is made never to answer. The screen must still hide loading and show the
        // empty view.
        serveBroken(null);
        signIn(MOBILE, SESSION, "1000");
        Guessing screen = Robolectric.buildActivity(Guessing.class).setup().get();
        waitFor(() -> screen.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_view).getVisibility());
    }
}
