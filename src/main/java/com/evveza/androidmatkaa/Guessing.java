/*
 * Shows a list of entries fetched from the server and keeps the app lock screen in front while the
 * app is locked. onCreate wires the list to an adapter and starts one POST to the guessing-list
 * endpoint, sending the saved session. The response either fills the shared list or shows the
 * empty view, and the loading view is hidden in every outcome. Each resume re-checks the lock, and
 * an OK result from the lock screen checks it again.
 */
package com.evveza.androidmatkaa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Guessing extends BaseActivity {
    // Guessing game screen implementation

    RecyclerView recyclerView;
    LinearLayout emptyView, loadingView;

    /**
     * Backing list shared by reference with the adapter; fetches mutate it in place and then
     * notify, so replacing this object would leave the adapter showing the old list.
     */
    ArrayList<JSONObject> guessingList = new ArrayList<>();
    adapter_guessing adapter;
    ActivityResultLauncher<Intent> lockScreenLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guessing);

        // Registered in onCreate because result launchers must be registered before the activity
        // is started.
        lockScreenLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // An OK result re-runs the lock check, so the lock screen opens again if the
                    // app is still flagged as locked.
                    if (result.getResultCode() == RESULT_OK) {
                        checkLock();
                    }
                }
        );

        recyclerView = findViewById(R.id.guessing_recycler);
        emptyView = findViewById(R.id.empty_view);
        loadingView = findViewById(R.id.loading_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new adapter_guessing(this, guessingList);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.back).setOnClickListener(v -> finish());

        fetchGuessingList();
    }

    /**
     * The pause and resume hooks pair activityStopped with activityStarted on the Application
     * class.
     */
    @Override
    public void onPause() {
        super.onPause();
        Application.activityStopped();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Application.activityStarted();
        // Runs on every resume, including the first after onCreate, so returning to this screen
        // re-applies the lock.
        checkLock();
    }

    private void checkLock() {
        if (Application.getIsLocked()) {
            SharedPreferences preferences = getSharedPreferences(constant.prefs, MODE_PRIVATE);
            // Opens the lock screen unless is_pin_asked is exactly "true" and no mpin is stored;
            // both reads fall back to an empty string when the key is missing.
            if (!preferences.getString("is_pin_asked", "").equals("true") || !preferences.getString("mpin", "").equals("")) {
                Intent intent = new Intent(this, LockScreen.class);
                lockScreenLauncher.launch(intent);
            }
        }
    }

    /**
     * Shows the loading view and hides the empty view first, so a fresh fetch never shows a stale
     * empty state.
     */
    private void fetchGuessingList() {
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // A new request queue is built on every fetch and stopped once it has answered.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        String URL = constant.project_root + "/api2/guessing-list";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                response -> {
                    // Logs the raw response body at error level under the tag guessing_res.
                    Log.e("guessing_res", response);
                    loadingView.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getBoolean("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Cleared before refilling so that a repeated fetch replaces the rows
                            // rather than appending to them.
                            guessingList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                guessingList.add(jsonArray.getJSONObject(i));
                            }
                            adapter.notifyDataSetChanged();
                            // A successful reply with an empty data array still shows the empty
                            // view.
                            if (guessingList.isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        // A malformed body or a missing success/data key lands here and is shown
                        // as an empty list.
                        e.printStackTrace();
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    requestQueue.stop();
                }, error -> {
            error.printStackTrace();
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            requestQueue.stop();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                SharedPreferences preferences = getSharedPreferences(constant.prefs, MODE_PRIVATE);
                // Sends null as the session when none has been saved.
                String session = preferences.getString("session", null);
                params.put("session", session);
                return params;
            }
        };
        // Volley's default timeout, retries and backoff, so a stalled fetch ends in the error
        // listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy());
        requestQueue.add(stringRequest);
    }
}
