/*
 * Robolectric tests of the app lock, which Application keeps and LockScreen clears. Screens ask
 * for LockScreen while the app is locked, and only the stored MPIN unlocks it. After the app has
 * been left for LOCK_AFTER_MS the lock returns. With no MPIN stored, the first PIN entered becomes
 * the MPIN.
 */
package com.evveza.androidmatkaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LockTest extends ServerTest {

    void storeMpin(String mpin) {
        signIn(MOBILE, SESSION, "1000");
        context.getSharedPreferences(constant.prefs, 0).edit().putString("mpin", mpin).apply();
    }

    /** The LockScreen that the screen asked for, or null. */
    Intent lockScreenAskedBy(Activity screen) {
        // Idling first makes sure a start request made during setup or resume is recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) {
            // Any activity the screen started has to be LockScreen; anything else fails the test
            // here.
            assertEquals(LockScreen.class.getName(), next.getComponent().getClassName());
        }
        return next;
    }

    ActivityController<LockScreen> enter(Intent intent, String pin) {
        ActivityController<LockScreen> lock = Robolectric.buildActivity(LockScreen.class, intent).setup();
        ((EditText) lock.get().findViewById(R.id.pin)).setText(pin);
        lock.get().findViewById(R.id.unlock).performClick();
        return lock;
    }

    @Test
    public void theRightMpinUnlocksUntilTheAppIsLeftForAWhile() {
        storeMpin("1234");
        // Application.onCreate sets the lock, so the first screen started asks for LockScreen.
        ActivityController<Guessing> guessing = Robolectric.buildActivity(Guessing.class).setup();
        Intent asked = lockScreenAskedBy(guessing.get());

        ActivityController<LockScreen> wrong = enter(asked, "9999");
        // A wrong PIN sets an error, keeps LockScreen open and leaves the lock set.
        assertEquals("Wrong MPIN", ((EditText) wrong.get().findViewById(R.id.pin)).getError().toString());
        assertFalse(wrong.get().isFinishing());
        assertTrue(Application.getIsLocked());
        // Each LockScreen is stopped and destroyed, so its activityStopped call balances the
        // activityStarted from its onStart.
        wrong.pause().stop().destroy();

        ActivityController<LockScreen> right = enter(asked, "1234");
        assertTrue(right.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(right.get()).getResultCode());
        right.pause().stop().destroy();
        // The OK result is handed back to Guessing, which asks for nothing more now that the lock
        // is cleared.
        shadowOf(guessing.get()).receiveResult(asked, Activity.RESULT_OK, null);
        assertNull(lockScreenAskedBy(guessing.get()));

        // To another screen and back asks no more; back after a while away asks again.
        guessing.pause().resume();
        assertNull(lockScreenAskedBy(guessing.get()));
        guessing.pause();
        // Idling the main looper for exactly LOCK_AFTER_MS also advances
        // SystemClock.elapsedRealtime, which just meets the >= test in
        // Application.activityStarted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Application.LOCK_AFTER_MS));
        guessing.resume();
        assertTrue(Application.getIsLocked());
        assertNotNull(lockScreenAskedBy(guessing.get()));
    }

    @Test
    public void theBetScreensAskForTheMpinWhileLocked() {
        storeMpin("1234");
        ArrayList<String> numbers = new ArrayList<>(Arrays.asList("123", "45"));
        Intent intent = new Intent().putExtra("game", "singlepatti").putExtra("market", "MAIN_DAY")
                .putExtra("open_av", "1").putStringArrayListExtra("list", numbers);
        // The same intent is reused with only its class switched, so both bet screens get
        // identical extras.
        BettingGroup group = Robolectric.buildActivity(BettingGroup.class, intent.setClass(context, BettingGroup.class)).setup().get();
        assertNotNull(lockScreenAskedBy(group));

        AllInOneBulk bulk = Robolectric.buildActivity(AllInOneBulk.class, intent.setClass(context, AllInOneBulk.class)).setup().get();
        // AllInOneBulk first shows a dialog with a close control, and asks for LockScreen only
        // after that dialog is closed.
        assertTrue(showing(R.id.close));
        dialog().findViewById(R.id.close).performClick();
        assertNotNull(lockScreenAskedBy(bulk));
    }

    @Test
    public void theFirstPinEnteredBecomesTheMpin() {
        // Only a session is stored, no mpin, so 4321 is saved as the MPIN and is_pin_asked is set
        // to "true".
        context.getSharedPreferences(constant.prefs, 0).edit().putString("session", SESSION).apply();
        ActivityController<LockScreen> lock = enter(new Intent(context, LockScreen.class), "4321");
        assertEquals(Activity.RESULT_OK, shadowOf(lock.get()).getResultCode());
        assertEquals("4321", pref("mpin"));
        assertEquals("true", pref("is_pin_asked"));
        assertFalse(Application.getIsLocked());
    }
}
