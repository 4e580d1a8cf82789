package com.evveza.androidmatkaa;

import androidx.appcompat.app.AppCompatActivity;

/** The deposit screen that Recharge opens when the payment gateway is on; nothing more is asked of it here. */
public class deposit_money extends AppCompatActivity {
}
