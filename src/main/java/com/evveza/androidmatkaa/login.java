package com.evveza.androidmatkaa;

import androidx.appcompat.app.AppCompatActivity;

/** The sign-in screen, opened when the server ends the session; nothing more is asked of it here. */
public class login extends AppCompatActivity {
}
