/*
 * Shows a slide-up confirmation panel for a batch of bets and sends the batch to the server.
 * show() checks the balance against the total, fills in the summary and a per-bet list, and wires
 * the submit button. Submitting switches to a loading pane and posts the comma-joined lists to the
 * place-bet endpoint. Panes infoView, loadingView and success_view are toggled so only one is
 * shown at a time. On success the server reply's wallet value is stored and the success pane is
 * shown; on failure an error dialog appears; on a network error the panel returns to the info
 * pane.
 */
package com.evveza.androidmatkaa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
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

/**
 * The panel starts GONE and becomes visible only after show() passes the balance check.
 */
public class BetConfirmView extends RelativeLayout {

    private View mainView;
    private TextView title, total_bid, total_amount, before_deduction, after_deduction, cancel, submit, submit2;
    private RecyclerView recycler;
    LinearLayout infoView, loadingView, success_view;
    LottieAnimationView lottie_view, lottie_view2;
    /**
     * Set true only after a successful show and set false as soon as hide starts, so it can read
     * false while the panel is still sliding out.
     */
    private Boolean isVisible = false;

    public BetConfirmView(Context context) {
        super(context);
        init(context);
    }

    public BetConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BetConfirmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with attachToRoot true puts the views inside this layout, which is why
        // findViewById on this works; every constructor comes here, so all fields are bound before
        // show runs.
        LayoutInflater.from(context).inflate(R.layout.bet_confirm_component, this, true);
        setVisibility(GONE);
        mainView = findViewById(R.id.mainview);
        title = findViewById(R.id.title);
        recycler = findViewById(R.id.recycler);
        total_bid = findViewById(R.id.total_bid);
        total_amount = findViewById(R.id.total_amount);
        before_deduction = findViewById(R.id.before_deduction);
        after_deduction = findViewById(R.id.after_deduction);
        cancel = findViewById(R.id.cancel);
        submit = findViewById(R.id.submit);
        submit2 = findViewById(R.id.submit2);
        loadingView = findViewById(R.id.loading_view);
        infoView = findViewById(R.id.info_view);
        lottie_view = findViewById(R.id.lottie_view);
        lottie_view2 = findViewById(R.id.lottie_view2);
        success_view = findViewById(R.id.success_view);
        // Cancel only hides the panel; the submit listener stays until the next show replaces it.
        cancel.setOnClickListener(v -> hide());
    }

    /**
     * The three lists are read as parallel, one entry per bet; the balance is checked against the
     * caller's total, which is not recomputed from fillamount.
     */
    public void show(String market,int total, ArrayList<String> fillnumber, ArrayList<String> fillamount, ArrayList<String> fillmarket, String timing) {
        Context context = getContext();

        // An empty amount list makes show do nothing: no panel, no dialog, and isVisible keeps its
        // old value.
        if(fillamount.isEmpty()){
            return;
        }
        if(constant.balanceAvailable(context,total)) {
            // The info pane is made the only visible pane because an earlier submit may have left
            // the loading or success pane showing.
            infoView.setVisibility(View.VISIBLE);
            success_view.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);

            Date c = Calendar.getInstance().getTime();
            // Day, short month name and four-digit year in the device locale, so the month name
            // follows the device language.
            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            String formattedDate = df.format(c);

            title.setText(market + " - " + formattedDate);
            // The bid count is the number of entries, not of distinct numbers: three entries on
            // the same number count as 3.
            total_bid.setText(String.valueOf(fillnumber.size()));
            total_amount.setText(String.valueOf(total));
            before_deduction.setText(constant.getCurrentBalance(context));
            after_deduction.setText(constant.balanceCalc(context, total));

            AdapterSingleGamesConfirm adapter = new AdapterSingleGamesConfirm(context, fillnumber, fillamount, fillmarket);
            recycler.setLayoutManager(new LinearLayoutManager(context));
            recycler.setAdapter(adapter);

            // The listener captures this call's lists, timing and market; each show sets a new
            // listener, replacing the old one.
            submit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitBet(fillnumber, fillamount, fillmarket, context, timing, market , view);
                }
            });
            showWithAnimation();
        }
        else{
            AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
            View v2 = LayoutInflater.from(context).inflate(R.layout.msg_dialog_error, null);
            TextView close;

            TextView view = v2.findViewById(R.id.msg);
            builder1.setView(v2);
            // With setCancelable(false), the dialog closes only through its close button, not
            // through back or an outside tap.
            builder1.setCancelable(false);
            AlertDialog alert11 = builder1.create();
            close = v2.findViewById(R.id.close);
            close.setOnClickListener(v1 -> alert11.dismiss());
            // A transparent window background lets the layout's own shape show through.
            alert11.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            alert11.show();
            return;
        }
        isVisible = true;
    }




    /**
     * For numbers [12, 45] and amounts [10, 20], the server receives number "12,45" and amount
     * "10,20", matched by position. This path always passes an empty specialGame.
     */
    void submitBet(ArrayList fillnumber, ArrayList fillamount, ArrayList fillmarket, Context context, String timing, String market, View v){
        infoView.setVisibility(View.GONE);
        success_view.setVisibility(View.GONE);
        // The loading pane is shown before the request starts, so the info pane cannot be tapped
        // again while the request is in flight.
        loadingView.setVisibility(View.VISIBLE);
        lottie_view.playAnimation();
        String numb = TextUtils.join(",", fillnumber);
        String amou = TextUtils.join(",", fillamount);
        String types = TextUtils.join(",", fillmarket);
        placeBet(context, numb,amou, types, timing, market,"");
    }

    public void showWithAnimation() {
        Animation slideUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up_fade_in);
        setVisibility(VISIBLE);
        startAnimation(slideUp);
    }

    public void hide() {
        // The view is set GONE only in onAnimationEnd, so it stays on screen and touchable while
        // sliding down.
        Animation slideDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down_fade_out);
        slideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        startAnimation(slideDown);
        isVisible = false;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void placeBet(Context context,String number, String amount, String type, String timing, String market,String specialGame) {
        // Each call creates its own Volley queue and stops it after the single response or error.
        // Volley delivers both callbacks on the main thread, so they can change views.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest postRequest = new StringRequest(Request.Method.POST, constant.prefix + "place-bet", response -> {
            Log.e("edsa","efsdc"+response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The reply must include a boolean success key; if it is missing, JSONException
                // sends control to the catch below.
                if(jsonObject.getBoolean("success")){
                    lottie_view2.playAnimation();
                    success_view.setVisibility(View.VISIBLE);
                    infoView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    SharedPreferences prefs = context.getSharedPreferences(
                            constant.prefs, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // The reply's wallet string is stored under "wallet" in the app's preferences
                    // file, replacing the previous value.
                    editor.putString("wallet",jsonObject.getString("wallet"));
                    editor.apply();
                    // The cast requires the view's context to be an Activity; leaving sends a back
                    // press to that Activity.
                    submit2.setOnClickListener(v1 -> {
                        hide();
                        ((Activity)context).onBackPressed();
                    });
                }
                else{
                    // On a failure reply, the panel slides away and the whole reply object is
                    // passed to the error dialog.
                    hide();
                    new constant().showErrorDialog(context, jsonObject);
                }
            } catch (JSONException e) {
                hide();
                // The reply is no JSON, so the dialog shows its general message.
                new constant().showErrorDialog(context, new JSONObject());
            }
            // Stopping here ends the queue created for this single request.
            requestQueue.stop();
        }, error -> {
            error.printStackTrace();
            // Back to the info pane, where the bet can be sent again or cancelled.
            infoView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            Toast.makeText(context, "Check your internet connection", Toast.LENGTH_SHORT).show();
            requestQueue.stop();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("number", number);
                params.put("amount", amount);
                params.put("market", market);
                params.put("types", type);
                params.put("specialGame", specialGame);
                // An empty timing leaves the key out entirely instead of sending an empty value.
                if (!timing.isEmpty())
                    params.put("timing", timing);
                SharedPreferences prefs = context.getSharedPreferences(
                        constant.prefs, Context.MODE_PRIVATE);
                // If no session is stored, the value sent is null.
                String session = prefs.getString("session", null);
                params.put("session", session);
                // The text of the map built so far is added under "params", so it lists every key
                // above except itself.
                params.put("params", params.toString());
                return params;
            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postRequest);
    }
}
