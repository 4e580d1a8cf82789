package com.evveza.androidmatkaa;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Asks for the MPIN while the app is locked. With an MPIN stored ("mpin"), only that one unlocks;
 * with none, the PIN entered becomes the MPIN. Unlocking clears the lock and returns RESULT_OK.
 */
public class LockScreen extends AppCompatActivity {
    EditText pin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);
        pin = findViewById(R.id.pin);
        findViewById(R.id.unlock).setOnClickListener(v -> checkPin());
    }

    private void checkPin() {
        String entered = pin.getText().toString();
        if (entered.isEmpty()) {
            pin.setError("Enter your MPIN");
            return;
        }
        SharedPreferences preferences = getSharedPreferences(constant.prefs, MODE_PRIVATE);
        String mpin = preferences.getString("mpin", "");
        if (mpin.isEmpty()) {
            preferences.edit().putString("mpin", entered).putString("is_pin_asked", "true").apply();
        } else if (!mpin.equals(entered)) {
            pin.setError("Wrong MPIN");
            return;
        }
        Application.unlock();
        setResult(RESULT_OK);
        finish();
    }

    // Counted like the other screens, so coming back from here never looks like a return to the app.
    @Override
    public void onStart() {
        super.onStart();
        Application.activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        Application.activityStopped();
    }
}
