package com.evveza.androidmatkaa;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * The app's settings: the preferences file, the server's addresses and the single-bet limits,
 * with the wallet checks that the bet screens share. The server lies on this machine by default
 * (the stand-in in stubs/); point project_root and prefix elsewhere to reach another.
 */
public class constant {
    public static String prefs = "matkaa";
    public static String project_root = "http://localhost:8085";
    public static String prefix = project_root + "/api/";
    public static int min_single = 10;
    public static int max_single = 10000;

    /** The stored wallet, as the server last sent it. */
    public static String getCurrentBalance(Context context) {
        return context.getSharedPreferences(prefs, Context.MODE_PRIVATE).getString("wallet", "0");
    }

    public static boolean balanceAvailable(Context context, int total) {
        return Integer.parseInt(getCurrentBalance(context)) >= total;
    }

    /** What the wallet would hold after a bet of total. */
    public static String balanceCalc(Context context, int total) {
        return (Integer.parseInt(getCurrentBalance(context)) - total) + "";
    }

    /** A WhatsApp link to the support number stored under "whatsapp". */
    public static String getWhatsapp(Context context) {
        return "https://wa.me/" + context.getSharedPreferences(prefs, Context.MODE_PRIVATE).getString("whatsapp", "");
    }

    /** Shows the server's msg on msg_dialog_error, or a general one without it; Close dismisses it. */
    public void showErrorDialog(Context context, JSONObject jsonObject) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.msg_dialog_error, null);
        TextView msg = dialogView.findViewById(R.id.msg);
        msg.setText(jsonObject.optString("msg", "Something went wrong, please try again"));
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        dialogView.findViewById(R.id.close).setOnClickListener(v -> alertDialog.dismiss());
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
    }
}
