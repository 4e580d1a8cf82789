/*
 * Runs one betting screen: it shows the numbers passed in the launching intent, filtered by
 * whichever digit button is chosen, and collects an amount per number through an adapter that
 * shares the bets map. The adapter calls removeGame after edits, which copies its map back and
 * re-sums the total shown at the bottom. Submit checks the total and each amount against limits
 * read from shared preferences, then checks the wallet balance. It then builds three parallel
 * lists and shows a confirmation dialog. Confirming joins the lists into comma strings and passes
 * them to Functions.placeBet.
 */
package com.evveza.androidmatkaa;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements GameRemovable so the adapter built in clickHead can call removeGame on this activity
 * when amounts change.
 */
public class BettingGroup extends AppCompatActivity implements GameRemovable {
    /**
     * game picks the title wording, whether the session spinner is shown, and whether each bet's
     * market column is blank; market is shown in the titles and passed to placeBet.
     */
    String game, market;
    ArrayList<String> list;
    /**
     * Replaced in onCreate by the intent's "list" extra; clickHead filters this list, so the first
     * clickHead call must come after that assignment.
     */
    ArrayList<String> number = new ArrayList<>();
    /**
     * Keys are bet numbers and values are amount strings; removeGame replaces this reference with
     * the adapter's map, and submit iterates it.
     */
    HashMap<String, String> bets = new HashMap<>();
    protected ScrollView scrollView;
    protected RecyclerView recyclerview;
    protected latobold submit;
    protected TextView totalamount;
    adapterbetting_header adapterbetting;
    SharedPreferences prefs;
    ViewDialog progressDialog;
    String timing = "";
    /**
     * Sum of all values in bets, recomputed only in removeGame; while it is 0, submit does
     * nothing.
     */
    int total = 0;
    /**
     * fillnumber, fillamount and fillmarket are parallel: index i in all three describes one bet,
     * so they are always appended together and cleared together.
     */
    ArrayList<String> fillnumber = new ArrayList<>();
    ArrayList<String> fillamount = new ArrayList<>();
    ArrayList<String> fillmarket = new ArrayList<>();
    /**
     * Comma-joined forms of the parallel lists, read by apicall.
     */
    String numb, amou, types;
    TextView title, digitButton0, digitButton1, digitButton2, digitButton3, digitButton4, digitButton5, digitButton6, digitButton7, digitButton8, digitButton9;
    private Spinner type;
    LinearLayout full_type, bottom_bar;
    /**
     * 0 means OPEN and 1 means CLOSE; it becomes the market column of every non-jodi bet.
     */
    int selectedType = 0;
    String url;
    /**
     * "1" adds OPEN to the spinner; "0" leaves only CLOSE and forces selectedType to 1.
     */
    String open_av = "0";
    String session = "";
    ActivityResultLauncher<Intent> lockScreenLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_betting_group);
        // Must run first, because every view field used below is assigned in initView.
        initView();
        url = constant.prefix + getString(R.string.bet);
        // Registered once here, before the screen starts, as the result API requires.
        lockScreenLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        // Recheck the lock status after returning from LockScreen
                        checkLock();
                    }
                });

        open_av = getIntent().getStringExtra("open_av");
        if (getIntent().hasExtra("session")) {
            session = getIntent().getStringExtra("session");
        }
        prefs = getSharedPreferences(constant.prefs, Context.MODE_PRIVATE);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getIntent().hasExtra("timing")) {
            timing = getIntent().getStringExtra("timing");
        }
        game = getIntent().getStringExtra("game");
        market = getIntent().getStringExtra("market");
        number = getIntent().getStringArrayListExtra("list");
        // Becomes "Open" when the session extra is "OPEN", "Close" for any other session value,
        // and stays empty when no session extra is present.
        String temp_session = "";
        if (getIntent().hasExtra("session") && session.equals("OPEN")) {
            temp_session = "Open";
        } else if (getIntent().hasExtra("session")) {
            temp_session = "Close";
        }

        // For example, game "single" with session "OPEN" gives "Single Open", while "jodi" always
        // gives "Jodi" and ignores the session.
        if (game.equals("single")) {
            temp_session = "Single " + temp_session;
        } else if (game.equals("jodi")) {
            temp_session = "Jodi";
        } else if (game.equals("triplepatti")) {
            temp_session = "Triple Patti " + temp_session;
        } else if (game.equals("singlepatti")) {
            temp_session = "Single Patti " + temp_session;
        } else if (game.equals("doublepatti")) {
            temp_session = "Double Patti " + temp_session;
        }

        // Underscores are removed from the market, so "MAIN_DAY" with jodi shows "MAINDAY ( Jodi
        // )".
        title.setText(market.replace("_", "") + " ( " + temp_session + " )");

        // The spinner is hidden for jodi or when a timing extra is present; selectedType then
        // stays 0, so a non-jodi game with timing gets "OPEN" in every bet's market column.
        if (game.equals("jodi") || getIntent().hasExtra("timing")) {
            type.setVisibility(View.GONE);
            full_type.setVisibility(View.GONE);
        } else {
            ArrayList<String> typeof = new ArrayList<>();
            // With open_av "1" the choices are [OPEN, CLOSE]; otherwise only [CLOSE], and
            // selectedType is set to 1 so it matches the only entry.
            if (open_av.equals("1")) {
                typeof.add("OPEN");
            }
            typeof.add("CLOSE");
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.simple_list_item_3, typeof);
            type.setAdapter(arrayAdapter);
            if (open_av.equals("0")) {
                selectedType = 1;
            }
            full_type.setVisibility(View.VISIBLE);
        }
        // Maps the chosen text back to selectedType; any item other than "OPEN" yields 1.
        type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (type.getSelectedItem().toString().equals("OPEN")) {
                    selectedType = 0;
                } else {
                    selectedType = 1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Fills the grid at start with the numbers whose ank matches the label of the first digit
        // button.
        clickHead(digitButton0);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared first so lists left by an earlier attempt, aborted or confirmed, never
                // carry into this one.
                fillamount.clear();
                fillnumber.clear();
                fillmarket.clear();
                if (total == 0)
                    return;
                // The minimum is the "min_bet" preference, which falls back to
                // "min_single_bet_amount" and then to constant.min_single; the maximum is
                // "max_bet", which falls back to constant.max_single. The fallback expression is a
                // method argument, so Java evaluates it even when "min_bet" exists. The total must
                // lie within both bounds, inclusive.
                if (total >= Integer.parseInt(getSharedPreferences(constant.prefs, MODE_PRIVATE).getString("min_bet", "" + Integer.parseInt(getSharedPreferences(constant.prefs, MODE_PRIVATE).getString("min_single_bet_amount", "" + constant.min_single)))) && total <= Integer.parseInt(getSharedPreferences(constant.prefs, MODE_PRIVATE).getString("max_bet", constant.max_single + ""))) {
                    // Balance is checked on the whole total before any per-bet work, so a short
                    // wallet never reaches the confirmation dialog.
                    if (constant.balanceAvailable(BettingGroup.this, total)) {
                        // Every amount must pass the same bounds as the total, except "0", which
                        // passes and is skipped. With bounds 10 to 10000, the map
                        // {"123":"50","456":"0"} yields one bet for 123. An amount of "5" clears
                        // all three lists, shows the limit message and returns before the dialog.
                        for (Map.Entry<String, String> entry : bets.entrySet()) {
                            String key = entry.getKey(),
                                    value = entry.getValue();
                            if ((value.equals("0") || Integer.parseInt(value) >= Integer.parseInt(getSharedPreferences(constant.prefs, MODE_PRIVATE).getString("min_bet", "" + Integer.parseInt(getSharedPreferences(constant.prefs, MODE_PRIVATE).getString("min_single_bet_amount", "" + constant.min_single))))) && Integer.parseInt(value) <= Integer.parseInt(getSharedPreferences(constant.prefs, MODE_PRIVATE).getString("max_bet", constant.max_single + ""))) {
                                if (!value.equals("0")) {
                                    fillnumber.add(key);
                                    fillamount.add(value);
                                    // The market column is "" for jodi; for other games it is the
                                    // same OPEN or CLOSE value for every bet.
                                    if (game.equals("jodi")) {
                                        fillmarket.add("");
                                    } else {
                                        if (selectedType == 0) {
                                            fillmarket.add("OPEN");
                                        } else {
                                            fillmarket.add("CLOSE");
                                        }
                                    }
                                }
                            } else {
                                fillamount.clear();
                                fillnumber.clear();
                                fillmarket.clear();
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(BettingGroup.this);
                                builder1.setMessage("You can only bet between " + Integer.parseInt(getSharedPreferences(constant.prefs, MODE_PRIVATE).getString("min_bet", "" + Integer.parseInt(getSharedPreferences(constant.prefs, MODE_PRIVATE).getString("min_single_bet_amount", "" + constant.min_single)))) + " coins to " + Integer.parseInt(getSharedPreferences(constant.prefs, MODE_PRIVATE).getString("max_bet", constant.max_single + "")) + " coins");
                                builder1.setCancelable(true);
                                builder1.setNegativeButton(
                                        "Okay",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                AlertDialog alert11 = builder1.create();
                                alert11.show();
                                return;
                            }
                        }
                        // HashMap iteration order is unspecified, so bets may appear in any order,
                        // but the three lists stay aligned because each bet is appended to all of
                        // them at once.
                        numb = TextUtils.join(",", fillnumber);
                        amou = TextUtils.join(",", fillamount);
                        types = TextUtils.join(",", fillmarket);
                        Context context = BettingGroup.this;
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                        View v = LayoutInflater.from(context).inflate(R.layout.bet_confirm, null);
                        builder1.setView(v);
                        builder1.setCancelable(true);
                        AlertDialog alert11 = builder1.create();
                        TextView title = v.findViewById(R.id.title);
                        RecyclerView recycler = v.findViewById(R.id.recycler);
                        TextView total_bid = v.findViewById(R.id.total_bid);
                        TextView total_amount = v.findViewById(R.id.total_amount);
                        TextView cancel = v.findViewById(R.id.cancel);
                        TextView submit = v.findViewById(R.id.submit);
                        TextView before_deduction = v.findViewById(R.id.before_deduction);
                        TextView after_deduction = v.findViewById(R.id.after_deduction);
                        Date c = Calendar.getInstance().getTime();
                        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                        df.format(c);
                        title.setText(market);
                        total_bid.setText(fillnumber.size() + "");
                        total_amount.setText(total + "");
                        // The wallet preference is shown raw before deduction and parsed as a
                        // double after it, so a wallet of "500" and a total of 120 show "500" and
                        // "380.0".
                        before_deduction.setText(getSharedPreferences(constant.prefs, MODE_PRIVATE).getString("wallet", ""));
                        after_deduction.setText(Double.parseDouble(getSharedPreferences(constant.prefs, MODE_PRIVATE).getString("wallet", "")) - total + "");
                        AdapterSingleGamesConfirm adapterSingleGamesConfirm = new AdapterSingleGamesConfirm(context, fillnumber, fillamount, fillmarket);

                        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                        recycler.setLayoutManager(layoutManager);
                        recycler.setAdapter(adapterSingleGamesConfirm);
                        // The dialog is dismissed before the call; numb and amou are rejoined from
                        // the same lists, and types keeps the value joined above.
                        submit.setOnClickListener(view1 -> {
                            alert11.dismiss();
                            numb = TextUtils.join(",", fillnumber);
                            amou = TextUtils.join(",", fillamount);
                            apicall();
                        });

                        cancel.setOnClickListener(view1 -> alert11.dismiss());
                        // The transparent window background lets the inflated layout's own
                        // background be the only one visible.
                        alert11.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        alert11.show();
                    } else {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(BettingGroup.this);
                        builder1.setMessage("You don't have enough wallet balance to place this bet, Recharge your wallet to play");
                        builder1.setCancelable(true);
                        builder1.setPositiveButton(
                                "Recharge",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // A "1" in "is_gateway" opens the deposit screen; any
                                        // other value, or no value, opens the WhatsApp link.
                                        if (getSharedPreferences(constant.prefs, MODE_PRIVATE).getString("is_gateway", "0").equals("1"))
                                            startActivity(new Intent(BettingGroup.this, deposit_money.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                        else
                                            openWhatsApp();
                                        dialog.dismiss();
                                    }
                                });

                        builder1.setNegativeButton(
                                "Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert11 = builder1.create();
                        alert11.show();
                    }
                } else {
                    // Reached when the total is outside the limits; the message repeats the same
                    // bounds computed in the check above.
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(BettingGroup.this);
                    builder1.setMessage("You can only bet between " + Integer.parseInt(getSharedPreferences(constant.prefs, MODE_PRIVATE).getString("min_bet", "" + Integer.parseInt(getSharedPreferences(constant.prefs, MODE_PRIVATE).getString("min_single_bet_amount", "" + constant.min_single)))) + " to " + Integer.parseInt(getSharedPreferences(constant.prefs, MODE_PRIVATE).getString("max_bet", constant.max_single + "")));
                    builder1.setCancelable(true);
                    builder1.setNegativeButton(
                            "Okay",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start is reported to Application and paired with the report in onStop.
        Application.activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        Application.activityStopped();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from any other screen repeats the lock check.
        checkLock();
    }

    /**
     * Only acts when Application reports a lock. It launches LockScreen unless "is_pin_asked" is
     * "true" and "mpin" is empty. A RESULT_OK return runs the check again, so the screen reappears
     * while the lock is still set.
     */
    private void checkLock() {
        if (Application.getIsLocked()) {
            SharedPreferences preferences = getSharedPreferences(constant.prefs, MODE_PRIVATE);
            if (!preferences.getString("is_pin_asked", "").equals("true") || !preferences.getString("mpin", "").equals("")) {
                Intent intent = new Intent(this, LockScreen.class);
                lockScreenLauncher.launch(intent);
            }
        }
    }

    /**
     * Needs numb, amou and types set by the submit flow; the last argument to placeBet is always
     * an empty string here.
     */
    private void apicall() {
        Functions functions = new Functions();
        functions.placeBet(this, numb, amou, types, timing, market, "");
    }


    /**
     * The URL comes from constant.getWhatsapp and is opened with ACTION_VIEW, so any app that
     * handles that URI can receive it.
     */
    private void openWhatsApp() {
        String url = constant.getWhatsapp(getApplicationContext());
        Uri uri = Uri.parse(url);
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(sendIntent);
    }

    /**
     * Each digit button calls clickHead with itself, so a button's text must be the digit it
     * filters by.
     */
    private void initView() {

        recyclerview = findViewById(R.id.recyclerview);
        submit = findViewById(R.id.submit);
        totalamount = findViewById(R.id.totalamount);
        title = findViewById(R.id.title);
        type = findViewById(R.id.type);
        full_type = findViewById(R.id.full_type);
        bottom_bar = findViewById(R.id.bottom_bar);

        digitButton0 = findViewById(R.id._0);
        digitButton1 = findViewById(R.id._1);
        digitButton2 = findViewById(R.id._2);
        digitButton3 = findViewById(R.id._3);
        digitButton4 = findViewById(R.id._4);
        digitButton5 = findViewById(R.id._5);
        digitButton6 = findViewById(R.id._6);
        digitButton7 = findViewById(R.id._7);
        digitButton8 = findViewById(R.id._8);
        digitButton9 = findViewById(R.id._9);

        digitButton0.setOnClickListener(v -> clickHead(digitButton0));
        digitButton1.setOnClickListener(v -> clickHead(digitButton1));
        digitButton2.setOnClickListener(v -> clickHead(digitButton2));
        digitButton3.setOnClickListener(v -> clickHead(digitButton3));
        digitButton4.setOnClickListener(v -> clickHead(digitButton4));
        digitButton5.setOnClickListener(v -> clickHead(digitButton5));
        digitButton6.setOnClickListener(v -> clickHead(digitButton6));
        digitButton7.setOnClickListener(v -> clickHead(digitButton7));
        digitButton8.setOnClickListener(v -> clickHead(digitButton8));
        digitButton9.setOnClickListener(v -> clickHead(digitButton9));


    }

    /**
     * Resets all ten buttons to the outlined accent style, then fills the chosen one. It keeps the
     * numbers whose ank equals the chosen button's text and builds a new two-column adapter over
     * them. The same bets map goes to every new adapter, so switching digits never replaces the
     * map this activity holds.
     */
    public void clickHead(TextView text) {
        String value = text.getText().toString();
        digitButton0.setBackground(getResources().getDrawable(R.drawable.border_button_accent));
        digitButton1.setBackground(getResources().getDrawable(R.drawable.border_button_accent));
        digitButton2.setBackground(getResources().getDrawable(R.drawable.border_button_accent));
        digitButton3.setBackground(getResources().getDrawable(R.drawable.border_button_accent));
        digitButton4.setBackground(getResources().getDrawable(R.drawable.border_button_accent));
        digitButton5.setBackground(getResources().getDrawable(R.drawable.border_button_accent));
        digitButton6.setBackground(getResources().getDrawable(R.drawable.border_button_accent));
        digitButton7.setBackground(getResources().getDrawable(R.drawable.border_button_accent));
        digitButton8.setBackground(getResources().getDrawable(R.drawable.border_button_accent));
        digitButton9.setBackground(getResources().getDrawable(R.drawable.border_button_accent));
        digitButton0.setTextColor(getResources().getColor(R.color.accent));
        digitButton1.setTextColor(getResources().getColor(R.color.accent));
        digitButton2.setTextColor(getResources().getColor(R.color.accent));
        digitButton3.setTextColor(getResources().getColor(R.color.accent));
        digitButton4.setTextColor(getResources().getColor(R.color.accent));
        digitButton5.setTextColor(getResources().getColor(R.color.accent));
        digitButton6.setTextColor(getResources().getColor(R.color.accent));
        digitButton7.setTextColor(getResources().getColor(R.color.accent));
        digitButton8.setTextColor(getResources().getColor(R.color.accent));
        digitButton9.setTextColor(getResources().getColor(R.color.accent));
        text.setBackground(getResources().getDrawable(R.drawable.border_button_accent_filled));
        text.setTextColor(getResources().getColor(R.color.white));
        ArrayList<String> newNumbers = new ArrayList<>();
        for (int a = 0; a < number.size(); a++) {

            // For three-digit entries the ank is the last digit of the digit sum; for any other
            // length it is the first character.
            if (panaToAnk(number.get(a)).equals(value)) {
                newNumbers.add(number.get(a));
            }
        }
        adapterbetting = new adapterbetting_header(this, newNumbers, bets, this);
        recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerview.setAdapter(adapterbetting);
    }

    /**
     * "478" sums to 19, and the last character of "19" gives "9"; "123" sums to 6 and gives "6";
     * "45" gives "4". Digit sums range from 0 to 27, so the sum > 9 branch equals sum % 10.
     */
    public String panaToAnk(String pana) {
        if (pana.length() == 3) {
            int sum = Integer.parseInt(String.valueOf(pana.charAt(0))) + Integer.parseInt(String.valueOf(pana.charAt(1))) + Integer.parseInt(String.valueOf(pana.charAt(2)));
            if (sum > 9) {
                return String.valueOf(("" + sum).charAt(("" + sum).length() - 1));
            } else
                return "" + sum;
        } else {
            return String.valueOf(pana.charAt(0));
        }


    }

    /**
     * position is only logged. The total is rebuilt from the adapter's whole map, so
     * {"10","0","25"} gives 35, whatever entry changed.
     */
    @Override
    public void removeGame(int position) {
        Log.e("removeGame", "" + position);
        // Taking the adapter's map keeps submit in step with what the user entered in whichever
        // adapter is current.
        bets = adapterbetting.getHashmap();
        total = 0;
        for (String value : bets.values()) {
            total = total + Integer.parseInt(value);
        }
        totalamount.setText("" + total);
    }
}
