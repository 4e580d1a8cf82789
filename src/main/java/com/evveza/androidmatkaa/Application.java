package com.evveza.androidmatkaa;

import android.os.SystemClock;

/**
 * Keeps the app lock. Screens report each start and stop; the app is locked when it starts, and
 * again when a screen starts after all of them were stopped for LOCK_AFTER_MS. Only LockScreen
 * clears the lock.
 */
public class Application extends android.app.Application {
    static final long LOCK_AFTER_MS = 60_000;
    private static int startedScreens = 0;
    private static long allStoppedAt = 0;
    private static boolean isLocked = true;

    @Override
    public void onCreate() {
        super.onCreate();
        startedScreens = 0;
        isLocked = true;
    }

    public static void activityStarted() {
        if (startedScreens == 0 && SystemClock.elapsedRealtime() - allStoppedAt >= LOCK_AFTER_MS) {
            isLocked = true;
        }
        startedScreens++;
    }

    public static void activityStopped() {
        startedScreens = Math.max(0, startedScreens - 1);
        if (startedScreens == 0) {
            allStoppedAt = SystemClock.elapsedRealtime();
        }
    }

    public static boolean getIsLocked() {
        return isLocked;
    }

    static void unlock() {
        isLocked = false;
    }
}
