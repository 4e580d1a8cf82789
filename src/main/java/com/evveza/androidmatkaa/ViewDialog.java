package com.evveza.androidmatkaa;

import android.app.Dialog;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

/** A progress dialog shown while a request is on its way. */
public class ViewDialog {
    private final Dialog dialog;

    public ViewDialog(AppCompatActivity activity) {
        dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(activity));
    }

    public void showDialog() {
        dialog.show();
    }

    public void hideDialog() {
        dialog.dismiss();
    }
}
