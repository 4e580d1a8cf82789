/*
 * Inflates the bottom_bar layout into a navigation bar for the screen that embeds it, wires each
 * tab to start its screen, and marks the tab of the hosting screen as current by disabling it and,
 * for the four tab buttons, tinting it with the accent color. All of this is decided once, at
 * construction, from the type of the hosting context. The support tab reads two flags from shared
 * preferences at click time. It then opens WhatsApp, opens chat after a runtime permission check,
 * or offers both in a dialog. The permission check and request share the REQUIRED_PERMISSIONS
 * list, which setupListeners fills according to the Android version.
 */
package com.evveza.androidmatkaa;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class BottomBar extends LinearLayout {
    LinearLayout my_bids, funds, support, passbook;
    RelativeLayout homenav_btn;
    ImageView my_bid_icon, passbook_icon;
    TextView my_bid_text, passbook_text, pending_msg_count, home_text, funds_text;
    ImageView funds_icon, home_icon;
    /**
     * Receives the blur, or the fallback color, from applyGlassEffect during init.
     */
    View glow;

    public BottomBar(Context context) {
        super(context);
        init(context);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor. The layout must be inflated with this view as parent before the
     * findViewById calls can find anything, and every view must be found before setupListeners,
     * which uses them.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.bottom_bar, this, true);
        my_bids = findViewById(R.id.my_bids);
        funds = findViewById(R.id.funds);
        support = findViewById(R.id.support);
        passbook = findViewById(R.id.passbook);
        homenav_btn = findViewById(R.id.homenav_btn);
        glow = findViewById(R.id.glow);
        applyGlassEffect(glow);
        my_bid_icon = findViewById(R.id.my_bid_icon);
        my_bid_text = findViewById(R.id.my_bid_text);
        passbook_icon = findViewById(R.id.passbook_icon);
        passbook_text = findViewById(R.id.passbook_text);
        funds_icon = findViewById(R.id.funds_icon);
        funds_text = findViewById(R.id.funds_text);
        home_icon = findViewById(R.id.home_icon);
        home_text = findViewById(R.id.home_text);
        pending_msg_count = findViewById(R.id.pending_msg_count);
        setupListeners();
    }

    /**
     * A positive count shows the badge with its number, so 3 shows "3". Zero or a negative count
     * hides the badge and leaves its old text in place.
     */
    public void setPendingCount(int count) {
        if (count > 0) {
            pending_msg_count.setText(count+"");
            pending_msg_count.setVisibility(VISIBLE);
        } else {
            pending_msg_count.setVisibility(GONE);
        }
    }

    /**
     * Sent with every permission request from this bar; the hosting Activity receives it back in
     * its permission result callback.
     */
    private static final int PERMISSION_REQUEST_CODE = 123;
    /**
     * Null until setupListeners runs. checkPermissions, requestPermissions and
     * handlePermissionDenied all read it and rely on init having completed.
     */
    private String[] REQUIRED_PERMISSIONS;


    /**
     * Each tab that matches the host screen's class is disabled and accent-tinted, and every other
     * tab gets a click listener that starts its screen. Moving between my_bids and funds finishes
     * the current screen so the two do not pile up on the back stack. Going to passbook or home
     * leaves the current screen in place.
     */
    private void setupListeners() {
        Context context = getContext();
        if (context instanceof my_bids) {
            my_bids.setEnabled(false);
            // SRC_IN keeps the icon's shape and replaces its colors with the accent color.
            my_bid_icon.setColorFilter(ContextCompat.getColor(context, R.color.accent), PorterDuff.Mode.SRC_IN);
            my_bid_text.setTextColor(ContextCompat.getColor(context, R.color.accent));
        } else {
            my_bids.setOnClickListener(v -> {
                context.startActivity(new Intent(context, my_bids.class));
                if (context instanceof funds) {
                    ((Activity)context).finish();
                }
            });
        }
        if (context instanceof funds) {
            funds.setEnabled(false);
            funds_icon.setColorFilter(ContextCompat.getColor(context, R.color.accent), PorterDuff.Mode.SRC_IN);
            funds_text.setTextColor(ContextCompat.getColor(context, R.color.accent));
        } else {
            funds.setOnClickListener(v -> {
                context.startActivity(new Intent(context, funds.class));
                if (context instanceof my_bids) {
                    ((Activity)context).finish();
                }
            });
        }
        if (context instanceof passbook) {
            passbook.setEnabled(false);
            passbook_icon.setColorFilter(ContextCompat.getColor(context, R.color.accent), PorterDuff.Mode.SRC_IN);
            passbook_text.setTextColor(ContextCompat.getColor(context, R.color.accent));
        } else {
            passbook.setOnClickListener(v -> {
                context.startActivity(new Intent(context, passbook.class));
            });
        }
        // On MainActivity the home button is only disabled; unlike the other tabs it gets no
        // accent tint.
        if (context instanceof MainActivity) {
            homenav_btn.setEnabled(false);
        } else {
            homenav_btn.setOnClickListener(v -> {
                context.startActivity(new Intent(context, MainActivity.class));
            });
        }

        // The list depends on the running version. Android 13 and up asks for notifications, audio
        // recording and the three media reads. Android 10 to 12 asks for audio and external
        // storage reads. Android 9 and below also asks to write external storage. checkPermissions
        // needs every entry granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13+
            REQUIRED_PERMISSIONS = new String[]{
                    Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO
            };
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android 10+
            REQUIRED_PERMISSIONS = new String[]{
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        } else { // Android 9 and below
            REQUIRED_PERMISSIONS = new String[]{
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }

        // The flags are read on each tap, so flag values saved after the bar was built take effect
        // on the next tap.
        support.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact string "1" turns a channel on, and a missing key reads as "0".
                // With neither flag on, the last branch opens WhatsApp. The chat branches open
                // the chat list for users stored with is_admin 1 (a missing key counts as 0), and
                // a single chat screen for everyone else.
                Boolean whatsappEnable = context.getSharedPreferences(constant.prefs, Context.MODE_PRIVATE).getString("whatsapp_enable", "0").equals("1");
                Boolean chatEnable = context.getSharedPreferences(constant.prefs, Context.MODE_PRIVATE).getString("chat_enable", "0").equals("1");
                if (whatsappEnable && chatEnable) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                    View v2 = LayoutInflater.from(context).inflate(R.layout.support_card, null);
                    builder1.setView(v2);
                    builder1.setCancelable(true);                                     // Set the alert dialog is cancelable or not
                    AlertDialog alert11 = builder1.create();

                    LinearLayout live_chat = v2.findViewById(R.id.live_chat);
                    LinearLayout whatsapp = v2.findViewById(R.id.whatsapp);

                    live_chat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alert11.dismiss();
                            // While any permission is missing, this tap only asks for permissions
                            // and does not open chat; the user has to tap again after granting.
                            if (!checkPermissions()) {
                                requestPermissions();
                            } else{
                                if(context.getSharedPreferences(constant.prefs, Context.MODE_PRIVATE).getInt("is_admin",0)==1){
                                    // Only the admin chat list is started with the new-task flag;
                                    // the single chat screen starts in the current task.
                                    context.startActivity(new Intent(context, ChatList.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                }else {

                                    context.startActivity(new Intent(context, ChatScreen.class));
                                }

                            }

                        }
                    });

                    whatsapp.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alert11.dismiss();
                            // The address comes from constant.getWhatsapp and is opened with a
                            // view intent, so whichever installed app handles that URI receives
                            // it.
                            String url = constant.getWhatsapp(context);
                            Uri uri = Uri.parse(url);
                            Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(sendIntent);
                        }
                    });


                    // A transparent window background leaves the support_card layout's own
                    // background as the only one drawn.
                    alert11.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    alert11.show();
                } else if (chatEnable) {
                    // Same permission gate and admin split as the dialog's live chat choice,
                    // reached without the dialog.
                    if (!checkPermissions()) {
                        requestPermissions();
                    } else{
                        if(context.getSharedPreferences(constant.prefs, Context.MODE_PRIVATE).getInt("is_admin",0)==1){
                            context.startActivity(new Intent(context, ChatList.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }else {

                            context.startActivity(new Intent(context, ChatScreen.class));
                        }

                    }
                } else {
                    String url = constant.getWhatsapp(context);
                    Uri uri = Uri.parse(url);
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(sendIntent);
                }
            }
        });
    }

    /**
     * getContext() must be an Activity; for any other context the cast throws ClassCastException.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions((Activity) getContext(),
                REQUIRED_PERMISSIONS,
                PERMISSION_REQUEST_CODE);
    }
    /**
     * Returns false at the first permission not granted, and true only when every entry is
     * granted.
     */
    private boolean checkPermissions() {
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(getContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    /**
     * Each denied permission is sorted by shouldShowRequestPermissionRationale: false counts it as
     * permanently denied, true as needing a rationale. A permanent denial wins and shows a
     * non-cancelable dialog that leads to the app's settings page or finishes the Activity.
     * Rationale-only cases show an explanation and ask again. With everything granted the method
     * returns without showing anything.
     */
    private void handlePermissionDenied() {
        boolean somePermissionsPermanentlyDenied = false;
        boolean shouldShowRationale = false;
        boolean allPermissionsGranted = true;

        for (String permission : REQUIRED_PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(getContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        (Activity)getContext(), permission)) {
                    somePermissionsPermanentlyDenied = true;
                } else {
                    shouldShowRationale = true;
                }
            }
        }

        if (allPermissionsGranted) {
            return;
        }

        if (somePermissionsPermanentlyDenied) {
            // User denied permissions permanently
            new androidx.appcompat.app.AlertDialog.Builder(getContext())
                    .setTitle("Permissions Required")
                    .setMessage("Required permissions are permanently denied. Please enable them in app settings to continue.")
                    .setPositiveButton("Open Settings", (dialog, which) -> {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI points the settings screen at this app's own details
                        // page.
                        Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                        intent.setData(uri);
                        getContext().startActivity(intent);
                    })
                    .setNegativeButton("Exit", (dialog, which) -> ((Activity)getContext()).finish())
                    .setCancelable(false)
                    .create()
                    .show();
        } else if (shouldShowRationale) {
            // Show educational dialog before requesting permissions
            new androidx.appcompat.app.AlertDialog.Builder(getContext())
                    .setTitle("Permissions Required")
                    .setMessage("This app needs access to media and audio to function properly. Please grant all permissions to continue.")
                    .setPositiveButton("Grant", (dialog, which) -> requestPermissions())
                    .setNegativeButton("Exit", (dialog, which) -> ((Activity)getContext()).finish())
                    .setCancelable(false)
                    .create()
                    .show();
        } else {
            requestPermissions();
        }
    }

    /**
     * Static, so any view can use it. From Android 12 the view is blurred with a 45-pixel radius
     * on both axes, and CLAMP repeats edge pixels beyond the bounds. Older versions have no
     * RenderEffect and get the solid glass_fallback color instead.
     */
    public static void applyGlassEffect(View targetView) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            RenderEffect blurEffect = RenderEffect.createBlurEffect(
                    45f,
                    45f,
                    Shader.TileMode.CLAMP
            );
            targetView.setRenderEffect(blurEffect);
        } else {
            // Fallback for older versions
            targetView.setBackgroundColor(ContextCompat.getColor(
                    targetView.getContext(), R.color.glass_fallback));
        }
    }
}
