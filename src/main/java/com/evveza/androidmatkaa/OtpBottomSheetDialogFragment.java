/*
 * Bottom-sheet dialog that collects a four-digit OTP spread over four text fields and reports
 * verify and resend taps to a Listener. newInstance stores the mobile number, title and message in
 * the arguments, and onCreateView binds the views and applies those arguments, using default texts
 * when they are empty. Resend state and the mobile number can be pushed in before the view exists:
 * they are cached in fields and applied once the views are bound. onStart opens the sheet fully
 * expanded.
 */
package com.evveza.androidmatkaa;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class OtpBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * onAttach takes the host context as the listener if it implements this; otherwise the caller
     * must pass one to setListener, or taps do nothing.
     */
    public interface Listener {
        void onVerifyOtp(String otp);
        void onResendOtp();
    }

    private static final String ARG_MOBILE = "arg_mobile";
    private static final String ARG_TITLE = "arg_title";
    private static final String ARG_MESSAGE = "arg_message";

    private TextView title;
    private TextView message;
    private TextView mobileView;
    private TextView resend;
    private TextView verify;

    private EditText one;
    private EditText two;
    private EditText three;
    private EditText four;

    private Listener listener;

    private String mobileNumber = "";
    private String titleText = "";
    private String messageText = "";
    /**
     * Stays null until updateResendState is called; applyResendState then leaves the resend view
     * as the layout defines it.
     */
    private Boolean resendEnabled;
    private String resendLabel;

    public static OtpBottomSheetDialogFragment newInstance(@NonNull String mobile, @Nullable String title, @Nullable String message) {
        OtpBottomSheetDialogFragment fragment = new OtpBottomSheetDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MOBILE, mobile);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /**
     * Before onCreateView the resend view is null, so the state is only cached and
     * applyResendState applies it when the view is created.
     */
    public void updateResendState(boolean enabled, @NonNull String label) {
        resendEnabled = enabled;
        resendLabel = label;
        if (resend != null) {
            resend.setEnabled(enabled);
            resend.setText(label);
            resend.setAlpha(enabled ? 1f : 0.6f);
        }
    }

    /**
     * Before the view exists only the field changes, and applyArguments then prefers the mobile
     * argument whenever the bundle holds a non-null one.
     */
    public void setMobileNumber(@NonNull String mobile) {
        mobileNumber = mobile;
        if (mobileView != null) {
            mobileView.setText(mobile);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Resize mode lets the keyboard shrink the window so the OTP fields and buttons stay above
        // it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTheme;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Replaces any listener stored earlier whenever the context implements Listener.
        if (context instanceof Listener) {
            listener = (Listener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_otp, container, false);

        // Order matters: the views must be bound before the arguments, watchers and resend state
        // touch them.
        bindViews(view);
        applyArguments();
        setupOtpWatcher();
        setupActions();
        applyResendState();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog instanceof BottomSheetDialog) {
            BottomSheetDialog sheetDialog = (BottomSheetDialog) dialog;
            View bottomSheet = sheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                // Expanded with collapse skipped, so the sheet opens at full height and a drag
                // down dismisses it instead of stopping at the peek height.
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setSkipCollapsed(true);
            }
        }
    }

    private void bindViews(@NonNull View view) {
        title = view.findViewById(R.id.otp_title);
        message = view.findViewById(R.id.otp_message);
        mobileView = view.findViewById(R.id.otp_mobile);
        resend = view.findViewById(R.id.otp_resend);
        verify = view.findViewById(R.id.otp_verify);
        one = view.findViewById(R.id.one);
        two = view.findViewById(R.id.two);
        three = view.findViewById(R.id.three);
        four = view.findViewById(R.id.four);
    }

    private void applyArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // getString falls back to the current field when a key is missing or holds null, so a
            // null title from newInstance becomes "" and then the default text below.
            mobileNumber = args.getString(ARG_MOBILE, mobileNumber);
            titleText = args.getString(ARG_TITLE, titleText);
            messageText = args.getString(ARG_MESSAGE, messageText);
        }

        if (titleText.isEmpty()) {
            titleText = "OTP Verification";
        }
        if (messageText.isEmpty()) {
            messageText = "Enter the 4 digit code sent to";
        }

        title.setText(titleText);
        message.setText(messageText);
        mobileView.setText(mobileNumber);
    }

    private void setupOtpWatcher() {
        // Each field gets a watcher that knows itself and the whole ordered array of four fields.
        EditText[] edits = new EditText[]{one, two, three, four};
        one.addTextChangedListener(new GenericTextWatcher(one, edits));
        two.addTextChangedListener(new GenericTextWatcher(two, edits));
        three.addTextChangedListener(new GenericTextWatcher(three, edits));
        four.addTextChangedListener(new GenericTextWatcher(four, edits));
        // Focus starts on the first digit.
        one.requestFocus();
    }

    private void setupActions() {
        resend.setOnClickListener(v -> {
            if (listener != null) {
                listener.onResendOtp();
            }
        });

        verify.setOnClickListener(v -> {
            String otp = getOtp();
            // The code is the four trimmed fields joined, so an empty field gives a shorter string
            // and fails here; for example 1, 2, blank, 4 gives "124", length 3, and shows the
            // toast.
            if (otp.length() != 4) {
                Toast.makeText(getContext(), "Enter OTP", Toast.LENGTH_SHORT).show();
                return;
            }
            // With no listener, a valid code is dropped without any feedback.
            if (listener != null) {
                listener.onVerifyOtp(otp);
            }
        });
    }

    private void applyResendState() {
        if (resendEnabled != null && resendLabel != null) {
            resend.setEnabled(resendEnabled);
            resend.setText(resendLabel);
            // Disabled resend is dimmed to 60% opacity, the same as in updateResendState.
            resend.setAlpha(resendEnabled ? 1f : 0.6f);
        }
    }

    @NonNull
    private String getOtp() {
        return one.getText().toString().trim()
                + two.getText().toString().trim()
                + three.getText().toString().trim()
                + four.getText().toString().trim();
    }
}
