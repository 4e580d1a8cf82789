/*
 * Lets the user build a list of bids for one market and send them to the server in one POST
 * request. Each bid pairs a number, which must appear in the list passed in the Intent, with an
 * amount and an OPEN, CLOSE or empty session. The three fill lists are parallel: index i in each
 * holds one bid. Every path that adds or removes a bid rebuilds the adapter, the bid count and the
 * running total. Submitting checks the total against the wallet in preferences and shows a
 * confirmation dialog; only that dialog's submit button reaches apicall, whose response can log
 * the user out. onResume and a successful lock-screen return both run checkLock.
 */
package com.evveza.androidmatkaa;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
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

public class AllInOneBulk extends AppCompatActivity implements GameRemovable {
    private latobold add;
    String amou;
    private EditText amount;
    private ImageView back;
    TextView balance;
    private TextView bid_number;
    LinearLayout bottom_bar;
    TextView close_game;
    String game;
    ArrayList<String> list;
    ActivityResultLauncher<Intent> lockScreenLauncher;
    String market;
    String numb;
    private EditText number;
    TextView open_game;
    SharedPreferences prefs;
    ViewDialog progressDialog;
    private RecyclerView recyclerview;
    TextView screenTitle;
    private latobold submit;
    TextView title;
    private TextView totalamount;
    private Spinner type;
    String types;
    String url;
    /**
     * Replaced in onCreate by the "open_av" extra; "1" means the OPEN session may still be chosen.
     */
    String open_av = "0";
    /**
     * The numbers accepted as bids, taken from the "list" extra; a typed number must appear here
     * exactly as a string.
     */
    ArrayList<String> numbers = new ArrayList<>();
    /**
     * Stays empty unless a "timing" extra is passed, and is sent to the server only when
     * non-empty.
     */
    String timing = "";
    /**
     * Sum of fillamount, recomputed from scratch after each add or remove; it is both shown and
     * sent as the "total" parameter.
     */
    int total = 0;
    /**
     * fillnumber, fillamount and fillmarket grow and shrink together, so one index addresses one
     * bid in all three.
     */
    ArrayList<String> fillnumber = new ArrayList<>();
    ArrayList<String> fillamount = new ArrayList<>();
    ArrayList<String> fillmarket = new ArrayList<>();
    /**
     * 0 means OPEN and 1 means CLOSE; the spinner and the two session buttons both write it, and
     * the last change wins.
     */
    int selectedType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_in_one_bulk);
        initViews();
        // Registered here in onCreate because AndroidX requires result launchers to be registered
        // before the activity is started.
        this.lockScreenLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                AllInOneBulk.this.onLockScreenResult(result);
            }
        });
        this.amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the field when its whole text is "0" or "-", so an amount cannot start
                // with a zero or a minus sign; "10" is still allowed because its text is never
                // exactly "0".
                if (!s.toString().isEmpty() && (s.toString().equals("0") || s.toString().equals("-"))) {
                    AllInOneBulk.this.amount.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        this.open_av = getIntent().getStringExtra("open_av");
        // The bet endpoint is the shared prefix plus a string resource; apicall posts to it.
        this.url = constant.prefix + getString(R.string.bet);
        if (getIntent().hasExtra("timing")) {
            this.timing = getIntent().getStringExtra("timing");
        }
        this.prefs = getSharedPreferences(constant.prefs, MODE_PRIVATE);
        this.game = getIntent().getStringExtra("game");
        this.market = getIntent().getStringExtra("market");
        this.numbers = getIntent().getStringArrayListExtra("list");
        // Underscores are removed and the name is upper-cased, so a market "day_one" shows as
        // "DAYONE, All In One Bulk".
        this.title.setText(this.market.replace("_", "").toUpperCase(Locale.ROOT) + ", All In One Bulk");
        this.title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.title.setSelected(true);
        this.title.setSingleLine(true);
        // The session choice applies only to non-jodi games opened without a timing extra;
        // otherwise the spinner is hidden.
        if (!this.game.equals("jodi") && !getIntent().hasExtra("timing")) {
            ArrayList<String> typeList = new ArrayList<>();
            // OPEN is offered only while open_av is "1"; CLOSE is always offered.
            if (this.open_av.equals("1")) {
                typeList.add("OPEN");
            }
            typeList.add("CLOSE");
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.simple_list_item_3, typeList);
            this.type.setAdapter(arrayAdapter);
            // With OPEN closed, CLOSE starts selected and its button is highlighted, so a bid
            // cannot default to OPEN.
            if (this.open_av.equals("0")) {
                this.selectedType = 1;
                this.close_game.setTextColor(getResources().getColor(R.color.accent));
                this.close_game.setBackground(getResources().getDrawable(R.drawable.login_button_round));
                this.open_game.setTextColor(getResources().getColor(R.color.md_white_1000));
                this.open_game.setBackground(getResources().getDrawable(R.drawable.button_gray_round));
            }
        } else {
            this.type.setVisibility(View.GONE);
        }
        this.type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any item other than "OPEN" counts as CLOSE.
                if (AllInOneBulk.this.type.getSelectedItem().toString().equals("OPEN")) {
                    AllInOneBulk.this.selectedType = 0;
                } else {
                    AllInOneBulk.this.selectedType = 1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        this.open_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The OPEN button highlights itself and dims CLOSE; the same styling is mirrored
                // in the CLOSE handler.
                AllInOneBulk.this.selectedType = 0;
                AllInOneBulk.this.open_game.setTextColor(AllInOneBulk.this.getResources().getColor(R.color.accent));
                AllInOneBulk.this.open_game.setBackground(AllInOneBulk.this.getResources().getDrawable(R.drawable.login_button_round));
                AllInOneBulk.this.close_game.setTextColor(AllInOneBulk.this.getResources().getColor(R.color.md_white_1000));
                AllInOneBulk.this.close_game.setBackground(AllInOneBulk.this.getResources().getDrawable(R.drawable.button_gray_round));
                // When OPEN is not available, the choice goes back to CLOSE and the bids entered so
                // far stay.
                if (!AllInOneBulk.this.open_av.equals("1")) {
                    AllInOneBulk.this.close_game.performClick();
                }
            }
        });
        this.close_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AllInOneBulk.this.selectedType = 1;
                AllInOneBulk.this.close_game.setTextColor(AllInOneBulk.this.getResources().getColor(R.color.accent));
                AllInOneBulk.this.close_game.setBackground(AllInOneBulk.this.getResources().getDrawable(R.drawable.login_button_round));
                AllInOneBulk.this.open_game.setTextColor(AllInOneBulk.this.getResources().getColor(R.color.md_white_1000));
                AllInOneBulk.this.open_game.setBackground(AllInOneBulk.this.getResources().getDrawable(R.drawable.button_gray_round));
            }
        });
        this.amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An amount above constant.max_single is replaced by the maximum itself. Setting
                // the text runs this watcher again, but the new value is not above the limit, so
                // it stops there.
                if (!s.toString().isEmpty() && s != null && Integer.parseInt(s.toString()) > constant.max_single) {
                    AllInOneBulk.this.amount.setText("" + constant.max_single);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Adds the bid automatically once a valid three-digit number has been typed
        this.number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Nothing happens until the typed text matches an entry of numbers, so partial
                // input is ignored.
                if (!AllInOneBulk.this.number.getText().toString().isEmpty() && AllInOneBulk.this.numbers.contains(AllInOneBulk.this.number.getText().toString())) {
                    // An amount below 10 or an empty amount falls through to the error on the
                    // amount field.
                    if (!AllInOneBulk.this.amount.getText().toString().isEmpty() && Integer.parseInt(AllInOneBulk.this.amount.getText().toString()) >= 10) {
                        // Only three-character numbers are added automatically; a valid
                        // two-character number waits for the Add button.
                        if (AllInOneBulk.this.number.getText().toString().length() == 3 && AllInOneBulk.this.numbers.contains(AllInOneBulk.this.number.getText().toString())) {
                            AllInOneBulk.this.fillnumber.add(AllInOneBulk.this.number.getText().toString());
                            AllInOneBulk.this.fillamount.add(AllInOneBulk.this.amount.getText().toString());
                            // Here the session label comes from the game type: jodi bids get an
                            // empty label, and others get OPEN or CLOSE from selectedType.
                            if (AllInOneBulk.this.game.equals("jodi")) {
                                AllInOneBulk.this.fillmarket.add("");
                            } else if (AllInOneBulk.this.selectedType == 0) {
                                AllInOneBulk.this.fillmarket.add("OPEN");
                            } else {
                                AllInOneBulk.this.fillmarket.add("CLOSE");
                            }
                            // The adapter is rebuilt over the same lists and given this activity
                            // as its GameRemovable, so a row can call removeGame back.
                            AdapterSingleGames adapterSingleGames = new AdapterSingleGames(AllInOneBulk.this, AllInOneBulk.this.fillnumber, AllInOneBulk.this.fillamount, AllInOneBulk.this.fillmarket, AllInOneBulk.this);
                            AllInOneBulk.this.recyclerview.setLayoutManager(new GridLayoutManager(AllInOneBulk.this, 1));
                            AllInOneBulk.this.recyclerview.setAdapter(adapterSingleGames);
                            // The bottom bar shows only while at least one bid exists.
                            if (AllInOneBulk.this.fillnumber.size() > 0) {
                                AllInOneBulk.this.bottom_bar.setVisibility(View.VISIBLE);
                            } else {
                                AllInOneBulk.this.bottom_bar.setVisibility(View.GONE);
                            }
                            // Shows how many bids are listed, such as 2 after two adds.
                            AllInOneBulk.this.bid_number.setText("" + AllInOneBulk.this.fillnumber.size());
                            AllInOneBulk.this.total = 0;
                            // Sums every stored amount; for amounts "10" and "25" the total
                            // becomes 35.
                            for (int i = 0; i < AllInOneBulk.this.fillamount.size(); i++) {
                                AllInOneBulk.this.total += Integer.parseInt(AllInOneBulk.this.fillamount.get(i));
                            }
                            AllInOneBulk.this.totalamount.setText("" + AllInOneBulk.this.total);
                            // Clearing the number runs this watcher again with empty text, which
                            // fails the first check and adds nothing more.
                            AllInOneBulk.this.number.setText("");
                            return;
                        }
                        return;
                    }
                    AllInOneBulk.this.amount.setError("Enter amount between 10 - " + constant.max_single);
                }
            }
        });
        this.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AllInOneBulk.this.onAddClicked(view);
            }
        });
        this.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AllInOneBulk.this.onSubmitClicked(view);
            }
        });
    }

    /**
     * Called by lockScreenLauncher when LockScreen returns.
     */
    void onLockScreenResult(ActivityResult result) {
        // Only a successful return from the lock screen triggers a fresh lock check.
        if (result.getResultCode() == RESULT_OK) {
            checkLock();
        }
    }

    /**
     * Handles the Add button. Unlike the typing path, it also accepts two-character numbers and
     * checks open_av.
     */
    void onAddClicked(View v) {
        if (!this.number.getText().toString().isEmpty() && this.numbers.contains(this.number.getText().toString())) {
            // An amount must be present and at least 10. The upper limit is already enforced by
            // the amount watcher.
            if (this.amount.getText().toString().isEmpty() || Integer.parseInt(this.amount.getText().toString()) < 10) {
                this.amount.setError("Enter amount between 10 - " + constant.max_single);
                return;
            }
            // The manual Add path stores a bid while OPEN is available or CLOSE is chosen;
            // otherwise it returns without a message.
            if (this.numbers.contains(this.number.getText().toString()) && (this.open_av.equals("1") || this.selectedType == 1)) {
                this.fillnumber.add(this.number.getText().toString());
                this.fillamount.add(this.amount.getText().toString());
                // The label is chosen by the number's length: "12" gets an empty label, while
                // "123" gets "CLOSE" when selectedType is 1.
                if (this.number.getText().toString().length() == 2) {
                    this.fillmarket.add("");
                } else if (this.selectedType == 0) {
                    this.fillmarket.add("OPEN");
                } else {
                    this.fillmarket.add("CLOSE");
                }
                AdapterSingleGames adapterSingleGames = new AdapterSingleGames(this, this.fillnumber, this.fillamount, this.fillmarket, this);
                this.recyclerview.setLayoutManager(new GridLayoutManager(this, 1));
                this.recyclerview.setAdapter(adapterSingleGames);
                if (this.fillnumber.size() > 0) {
                    this.bottom_bar.setVisibility(View.VISIBLE);
                } else {
                    this.bottom_bar.setVisibility(View.GONE);
                }
                this.bid_number.setText("" + this.fillnumber.size());
                this.total = 0;
                for (int a = 0; a < this.fillamount.size(); a++) {
                    this.total += Integer.parseInt(this.fillamount.get(a));
                }
                this.totalamount.setText("" + this.total);
                this.number.setText("");
                return;
            }
            return;
        }
        // Reached when the number is empty or not in numbers.
        this.number.setError("Enter valid number");
    }

    /**
     * With no bids listed, nothing happens. Otherwise it compares the total with the wallet value
     * stored in preferences.
     */
    void onSubmitClicked(View v) {
        Log.e("wallet-heck", this.total + "<=" + this.prefs.getString("wallet", null));
        if (this.fillnumber.size() > 0) {
            // A total equal to the wallet still passes; for example, a wallet of 500 allows any
            // total up to 500.
            if (this.total <= Integer.parseInt(this.prefs.getString("wallet", null))) {
                this.numb = "";
                this.amou = "";
                this.types = "";
                // The three lists are joined in the same order, so positions line up on the server
                // side; bids "123" and "456" give "123,456", and their sessions give "OPEN,CLOSE".
                this.numb = TextUtils.join(",", this.fillnumber);
                this.amou = TextUtils.join(",", this.fillamount);
                this.types = TextUtils.join(",", this.fillmarket);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                View dialogView = LayoutInflater.from(this).inflate(R.layout.bet_confirm, null);
                dialogBuilder.setView(dialogView);
                dialogBuilder.setCancelable(true);
                final AlertDialog alert11 = dialogBuilder.create();
                TextView title = dialogView.findViewById(R.id.title);
                RecyclerView recycler = dialogView.findViewById(R.id.recycler);
                TextView total_bid = dialogView.findViewById(R.id.total_bid);
                TextView total_amount = dialogView.findViewById(R.id.total_amount);
                TextView cancel = dialogView.findViewById(R.id.cancel);
                TextView submit = dialogView.findViewById(R.id.submit);
                TextView before_deduction = dialogView.findViewById(R.id.before_deduction);
                TextView after_deduction = dialogView.findViewById(R.id.after_deduction);
                Date c = Calendar.getInstance().getTime();
                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                String formattedDate = df.format(c);
                // The dialog title is the market plus today's date, such as "MARKET - 05-Jan-2024"
                // in the device's locale format.
                title.setText(this.market + " - " + formattedDate);
                total_bid.setText("" + this.fillnumber.size());
                total_amount.setText("" + this.total);
                before_deduction.setText(getSharedPreferences(constant.prefs, MODE_PRIVATE).getString("wallet", ""));
                // Shows the balance left after the bids: a wallet of 500 and a total of 120 show
                // 380.
                after_deduction.setText("" + (Integer.parseInt(getSharedPreferences(constant.prefs, MODE_PRIVATE).getString("wallet", "")) - this.total));
                // The confirmation list is built over the same parallel lists as the main list.
                AdapterSingleGamesConfirm adapterSingleGamesConfirm = new AdapterSingleGamesConfirm(this, this.fillnumber, this.fillamount, this.fillmarket);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                recycler.setLayoutManager(layoutManager);
                recycler.setAdapter(adapterSingleGamesConfirm);
                // Only this button sends the bids; cancelling just closes the dialog and keeps the
                // list.
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AllInOneBulk.this.onConfirmSubmit(alert11, view);
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AllInOneBulk.dismissDialog(alert11, view);
                    }
                });
                // A transparent window background lets the inflated layout's own shape show.
                alert11.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                alert11.show();
                return;
            }
            // Reached when the total exceeds the wallet. Because this dialog cannot be cancelled,
            // only its close view dismisses it.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.msg_dialog_error, null);
            TextView close = dialogView.findViewById(R.id.close);
            TextView msg = dialogView.findViewById(R.id.msg);
            dialogBuilder.setView(dialogView);
            dialogBuilder.setCancelable(false);
            final AlertDialog alert11 = dialogBuilder.create();
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert11.dismiss();
                }
            });
            alert11.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            alert11.show();
        }
    }

    /**
     * Closes the confirmation, re-joins numbers and amounts, and sends them. The types string is
     * still the one joined in onSubmitClicked.
     */
    void onConfirmSubmit(AlertDialog alert11, View v) {
        alert11.dismiss();
        this.numb = TextUtils.join(",", this.fillnumber);
        this.amou = TextUtils.join(",", this.fillamount);
        apicall();
    }

    static void dismissDialog(AlertDialog alert11, View v) {
        alert11.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with Application.activityStarted in onResume.
        Application.activityStopped();
    }

    /**
     * Does nothing unless Application reports a lock.
     */
    private void checkLock() {
        if (Application.getIsLocked()) {
            SharedPreferences preferences = getSharedPreferences(constant.prefs, MODE_PRIVATE);
            // The dialog is skipped only when a PIN has been asked for and no mpin is stored; in
            // every other case it is shown.
            if (!preferences.getString("is_pin_asked", "").equals("true") || !preferences.getString("mpin", "").equals("")) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                View dialogView = LayoutInflater.from(this).inflate(R.layout.session_msg, null);
                TextView close = dialogView.findViewById(R.id.close);
                dialogBuilder.setView(dialogView);
                dialogBuilder.setCancelable(false);
                final AlertDialog alert11 = dialogBuilder.create();
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AllInOneBulk.this.onSessionCloseClicked(alert11, view);
                    }
                });
                alert11.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                alert11.show();
            }
        }
    }

    /**
     * Dismisses the session dialog and opens LockScreen. A RESULT_OK return runs checkLock again
     * through onLockScreenResult.
     */
    void onSessionCloseClicked(AlertDialog alert11, View v) {
        alert11.dismiss();
        Intent in = new Intent(this, LockScreen.class);
        this.lockScreenLauncher.launch(in);
    }

    @Override
    protected void onResume() {
        // Refreshes the shown balance from preferences on every resume, with "0" when no wallet is
        // stored.
        this.balance.setText(getSharedPreferences(constant.prefs, MODE_PRIVATE).getString("wallet", "0"));
        super.onResume();
        Application.activityStarted();
        checkLock();
    }

    /**
     * Sends all listed bids in one POST. A new request queue is made for each call and stopped in
     * both the response and error paths.
     */
    private void apicall() {
        this.progressDialog = new ViewDialog(this);
        // The progress dialog stays up until one of the callbacks hides it.
        this.progressDialog.showDialog();
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest postRequest = new StringRequest(Request.Method.POST, this.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("edsa", "efsdc" + response);
                AllInOneBulk.this.progressDialog.hideDialog();
                // org.json's getString throws JSONException when a key is missing, so a response
                // without "active", "session" or "success" goes to the catch branch.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // An account marked inactive clears all stored preferences and returns to
                    // login, and the rest of the response is not read.
                    if (jsonObject.getString("active").equals("0")) {
                        Toast.makeText(AllInOneBulk.this, "Your account temporarily disabled by admin", Toast.LENGTH_SHORT).show();
                        AllInOneBulk.this.getSharedPreferences(constant.prefs, MODE_PRIVATE).edit().clear().apply();
                        Intent in = new Intent(AllInOneBulk.this.getApplicationContext(), login.class);
                        // Login starts a new task that replaces this one.
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        AllInOneBulk.this.startActivity(in);
                        AllInOneBulk.this.finish();
                        return;
                    }
                    // A session value that differs from the one stored in preferences logs the
                    // user out the same way as an inactive account.
                    if (!jsonObject.getString("session").equals(AllInOneBulk.this.getSharedPreferences(constant.prefs, MODE_PRIVATE).getString("session", null))) {
                        Toast.makeText(AllInOneBulk.this, "Session expired ! Please login again", Toast.LENGTH_SHORT).show();
                        AllInOneBulk.this.getSharedPreferences(constant.prefs, MODE_PRIVATE).edit().clear().apply();
                        Intent in = new Intent(AllInOneBulk.this.getApplicationContext(), login.class);
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        AllInOneBulk.this.startActivity(in);
                        AllInOneBulk.this.finish();
                        return;
                    }
                    // On success, the dialog's button goes back from this screen. Any other value
                    // shows the server's "msg" as a toast.
                    if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AllInOneBulk.this);
                        View dialogView = LayoutInflater.from(AllInOneBulk.this).inflate(R.layout.bid_success, null);
                        TextView submit = dialogView.findViewById(R.id.submit);
                        dialogBuilder.setView(dialogView);
                        dialogBuilder.setCancelable(true);
                        AlertDialog alert11 = dialogBuilder.create();
                        alert11.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        alert11.show();
                        submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AllInOneBulk.this.onBackPressed();
                            }
                        });
                    } else {
                        Toast.makeText(AllInOneBulk.this.getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AllInOneBulk.this.progressDialog.hideDialog();
                    // Shows the shared error dialog with an empty JSON object.
                    new constant().showErrorDialog(AllInOneBulk.this, new JSONObject());
                } finally {
                    requestQueue.stop();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                AllInOneBulk.this.progressDialog.hideDialog();
                Toast.makeText(AllInOneBulk.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                requestQueue.stop();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("number", AllInOneBulk.this.numb);
                params.put("amount", AllInOneBulk.this.amou);
                params.put("bazar", AllInOneBulk.this.market);
                params.put("total", "" + AllInOneBulk.this.total);
                params.put("game", AllInOneBulk.this.game);
                params.put("mobile", AllInOneBulk.this.prefs.getString("mobile", null));
                params.put("types", AllInOneBulk.this.types);
                // timing is left out when the screen was opened without it.
                if (!AllInOneBulk.this.timing.equals("")) {
                    params.put("timing", AllInOneBulk.this.timing);
                }
                params.put("session", AllInOneBulk.this.getSharedPreferences(constant.prefs, MODE_PRIVATE).getString("session", null));
                return params;
            }
        };
        // An initial timeout of 0 ms, with Volley's default retries and backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postRequest);
    }

    /**
     * Called from the list adapter to drop the bid at position. The three lists are cut in the
     * same order, and it then rebuilds the list, count and total as the add paths do.
     */
    @Override
    public void removeGame(int position) {
        // A position out of range makes the first remove throw, so no list is changed and they
        // stay aligned.
        try {
            this.fillamount.remove(position);
            this.fillnumber.remove(position);
            this.fillmarket.remove(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdapterSingleGames adapterSingleGames = new AdapterSingleGames(this, this.fillnumber, this.fillamount, this.fillmarket, this);
        this.recyclerview.setLayoutManager(new GridLayoutManager(this, 1));
        this.recyclerview.setAdapter(adapterSingleGames);
        adapterSingleGames.notifyDataSetChanged();
        if (this.fillnumber.size() > 0) {
            this.bottom_bar.setVisibility(View.VISIBLE);
        } else {
            this.bottom_bar.setVisibility(View.GONE);
        }
        this.bid_number.setText("" + this.fillnumber.size());
        // After removing the only bid, the total becomes 0 and the bottom bar is hidden.
        this.total = 0;
        for (int a = 0; a < this.fillamount.size(); a++) {
            this.total += Integer.parseInt(this.fillamount.get(a));
        }
        this.totalamount.setText("" + this.total);
    }

    private void initViews() {
        this.back = findViewById(R.id.back);
        this.type = findViewById(R.id.type);
        this.number = findViewById(R.id.number);
        this.amount = findViewById(R.id.amount);
        this.add = findViewById(R.id.add);
        this.recyclerview = findViewById(R.id.recyclerview);
        this.totalamount = findViewById(R.id.totalamount);
        this.submit = findViewById(R.id.submit);
        this.title = findViewById(R.id.title);
        this.balance = findViewById(R.id.balance);
        // Both title and screenTitle refer to the same view.
        this.screenTitle = findViewById(R.id.title);
        this.open_game = findViewById(R.id.open_game);
        this.close_game = findViewById(R.id.close_game);
        this.bid_number = findViewById(R.id.bid_number);
        this.bottom_bar = findViewById(R.id.bottom_bar);
        this.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AllInOneBulk.this.onBackClicked(view);
            }
        });
    }

    /**
     * Closes the screen; bids that were not submitted are not kept.
     */
    void onBackClicked(View v) {
        finish();
    }
}
