/*
 * Holds the bet flow's dialogs and its network call. showConfirmBet checks the balance against the
 * total, then shows a confirmation that lists the bids with the balance before and after
 * deduction. Submitting it passes the comma-joined lists to placeBet. placeBet posts the bet with
 * Volley and shows a progress dialog while waiting. On success it stores the returned wallet in
 * shared preferences and shows a dialog that goes back from the current screen. minimumBetDialog
 * separately reports the allowed single-bet range.
 */
package com.evveza.androidmatkaa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Functions {

    /**
     * fillnumber, fillamount and fillmarket are read as parallel lists. Each is joined on its own,
     * so entry i of each list describes one bid, and the three must keep the same length and
     * order. total is both the amount checked against the balance and the amount shown as
     * deducted.
     */
    public void showConfirmBet(Context context, ArrayList<String> fillnumber, ArrayList<String> fillamount, ArrayList<String> fillmarket, String market, int total, String timing) {
        if (constant.balanceAvailable(context, total)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.bet_confirm, null);
            builder.setView(dialogView);
            builder.setCancelable(true); // Set the alert dialog is cancelable or not
            AlertDialog alertDialog = builder.create();

            TextView title = dialogView.findViewById(R.id.title);
            RecyclerView recycler = dialogView.findViewById(R.id.recycler);
            TextView total_bid = dialogView.findViewById(R.id.total_bid);
            TextView total_amount = dialogView.findViewById(R.id.total_amount);
            TextView cancel = dialogView.findViewById(R.id.cancel);
            TextView submit = dialogView.findViewById(R.id.submit);
            TextView before_deduction = dialogView.findViewById(R.id.before_deduction);
            TextView after_deduction = dialogView.findViewById(R.id.after_deduction);

            // The title shows today's date as day, short month name and four-digit year, in the
            // device's locale.
            Date currentTime = Calendar.getInstance().getTime();
            SimpleDateFormat currentDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            String todayDate = currentDate.format(currentTime);

            title.setText(market + " - " + todayDate); // Set market name and today's date

            // The bid count is taken from fillnumber alone.
            total_bid.setText(fillnumber.size() + "");

            total_amount.setText(total + "");

            // Both balance strings come from constant; the after-deduction figure uses the same
            // total that balanceAvailable checked above.
            before_deduction.setText(constant.getCurrentBalance(context));
            after_deduction.setText(constant.balanceCalc(context, total));

            AdapterSingleGamesConfirm adapterSingleGamesConfirm = new AdapterSingleGamesConfirm(context, fillnumber, fillamount, fillmarket);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            recycler.setLayoutManager(linearLayoutManager);
            recycler.setAdapter(adapterSingleGamesConfirm);

            submit.setOnClickListener(v -> {
                alertDialog.dismiss();
                // As an example of the join, numbers [12, 45] and amounts [10, 20] are sent as
                // "12,45" and "10,20". specialGame is always empty on this path.
                placeBet(context, TextUtils.join(",", fillnumber), TextUtils.join(",", fillamount), TextUtils.join(",", fillmarket), timing, market, "");
            });

            cancel.setOnClickListener(v -> alertDialog.dismiss());

            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            alertDialog.show();
        } else {

            // Insufficient balance shows the error layout. Back and outside touches do not close
            // it; only its close button does.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.msg_dialog_error, null);
            TextView close = dialogView.findViewById(R.id.close);
            TextView msg = dialogView.findViewById(R.id.msg);
            builder.setView(dialogView);
            builder.setCancelable(false); // Set the alert dialog is cancelable or not
            AlertDialog alertDialog = builder.create();
            close.setOnClickListener(v -> alertDialog.dismiss());
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            alertDialog.show();

        }
    }


    /**
     * context must be an AppCompatActivity, because the progress dialog casts it, and the success
     * button also calls onBackPressed on it. Each call creates its own RequestQueue and stops it
     * after the response or the error.
     */
    public void placeBet(Context context, final String number, final String amount, final String type, final String timing, final String market, final String specialGame) {
        ViewDialog viewDialog = new ViewDialog((AppCompatActivity) context);
        viewDialog.showDialog();
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest postRequest = new StringRequest(Request.Method.POST, constant.prefix + "place-bet",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("edsa", "efsdc" + response);
                        viewDialog.hideDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // A reply with success true but no wallet key makes getString throw,
                            // which skips the success dialog and lands in the catch.
                            if (jsonObject.getBoolean("success")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                View dialogView = LayoutInflater.from(context).inflate(R.layout.bid_success, null);
                                TextView submit = dialogView.findViewById(R.id.submit);

                                SharedPreferences sharedpreferences = context.getSharedPreferences(constant.prefs, Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                // The server's wallet value is saved before the dialog appears, so
                                // later reads of wallet see the balance after the bet.
                                editor.putString("wallet", jsonObject.getString("wallet"));
                                editor.apply();

                                builder.setView(dialogView);
                                builder.setCancelable(true); // Set the alert dialog is cancelable or not
                                final AlertDialog alertDialog = builder.create();
                                alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                alertDialog.show();

                                // Confirming the success closes the dialog and goes back from the
                                // bet screen.
                                submit.setOnClickListener(v -> {
                                    alertDialog.dismiss();
                                    ((Activity) context).onBackPressed();
                                });
                            } else {
                                // A reply with success false hands the whole JSON object to the
                                // shared error dialog.
                                new constant().showErrorDialog(context, jsonObject);

                            }
                        } catch (JSONException e) {
                            // The reply is no JSON, so the dialog shows its general message.
                            new constant().showErrorDialog(context, new JSONObject());
                            viewDialog.hideDialog();
                        }
                        requestQueue.stop();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure only shows a toast, after any retries the
                        // retry policy allows.
                        error.printStackTrace();
                        viewDialog.hideDialog();
                        Toast.makeText(context, "Check your internet connection", Toast.LENGTH_SHORT).show();
                        requestQueue.stop();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("number", number);
                params.put("amount", amount);
                params.put("market", market);
                params.put("types", type);
                params.put("specialGame", specialGame);
                if (!timing.isEmpty()) {
                    params.put("timing", timing);
                }
                params.put("session", context.getSharedPreferences(constant.prefs, Context.MODE_PRIVATE).getString("session", null));
                params.put("params", params.toString());
                params.put("deviceid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                );
                return params;
            }
        };

        // Zero initial timeout, one retry
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request runs asynchronously, so placeBet returns before any reply; all later work
        // happens in the two listeners.
        requestQueue.add(postRequest);

    }

    /**
     * Both limits are stored as strings and parsed with Integer.parseInt, with constant.min_single
     * and constant.max_single as fallbacks when the key is missing. A stored value that is not a
     * number throws NumberFormatException. With 10 and 5000 stored, the message reads "Enter
     * amount between 10 - 5000".
     */
    public static void minimumBetDialog(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.msg_dialog_error, null);
        TextView close = dialogView.findViewById(R.id.close);
        TextView msg = dialogView.findViewById(R.id.msg);
        msg.setText("Enter amount between " + Integer.parseInt(context.getSharedPreferences(constant.prefs, Context.MODE_PRIVATE).getString("min_single_bet_amount",constant.min_single+""))+" - "+Integer.parseInt(context.getSharedPreferences(constant.prefs, Context.MODE_PRIVATE).getString("max_single_bet_amount",constant.max_single+"")));
        builder.setView(dialogView);
        builder.setCancelable(false); // Set the alert dialog is cancelable or not

        AlertDialog alertDialog = builder.create();
        close.setOnClickListener(v -> alertDialog.dismiss());

        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        alertDialog.show();
    }

}
