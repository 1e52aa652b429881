/*
 * Lets a user who forgot the app-lock password prove they own the stored security email, then set
 * a new password. onCreate shows the email from AppLockProvider and wires one button to sendEmail
 * and the other to verifyToken, which gets the trimmed code the user typed. Both requests post a
 * JSON body, built from the email field and a configured app id, to a URL read from RemoteConfig.
 * Their listeners turn each server answer into a toast or a dialog through showDialog. A verified
 * token hands off to the inherited setCallbacksAndStart, which opens the password-set screen, and
 * this activity then finishes.
 */
package com.bridazo.test.module.appprotect;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.drabevik.max.cleaner.booster.support.ConnectionError;
import com.drabevik.max.cleaner.booster.support.HttpConnection;
import com.drabevik.max.cleaner.booster.support.HttpUtils;
import com.drabevik.max.cleaner.booster.support.JsonHttpConnection;
import com.drabevik.max.cleaner.booster.support.RemoteConfig;
import com.drabevik.max.cleaner.booster.support.ToastUtils;
import com.bridazo.test.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends HSAppLockActivity {

    /**
     * Read once in onCreate and shared by both requests, which build their identity object from
     * it, so it is set before either button can be pressed.
     */
    public String email;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        final Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        // setSupportActionBar was just given a toolbar, so getSupportActionBar returns a bar here
        // rather than null.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.forget_password_toolbar_title));
        toolbar.setNavigationIcon(R.drawable.svg_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation only closes this screen and leaves the lock state and callbacks
                // untouched.
                finish();
            }
        });
        email = AppLockProvider.getSecurityEmail();
        TextView emailTextView = findViewById(R.id.forget_password_first_edit_text);
        emailTextView.setText(email);

        findViewById(R.id.forget_password_send_email_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });
        final EditText verifyEditText = (EditText)findViewById(R.id.forget_password_second_edit_text);
        findViewById(R.id.forget_password_reset_password_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty, so it gets the hint toast
                // instead of a network request.
                String token = verifyEditText.getText().toString().trim();
                if (TextUtils.isEmpty(token)) {
                    ToastUtils.showToast(getString(R.string.forget_password_empty_code_toast_hint));
                } else {
                    verifyToken(token);
                }
            }
        });
    }

    /**
     * Both buttons only dismiss the dialog. Every caller here passes null for the negative text,
     * so only the positive button is labelled. The built dialog is handed to the inherited
     * showDialog(Dialog) overload.
     */
    public final void showDialog(String title, String message, String positiveButtonText, String negativeButtonText) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message).
                setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        showDialog(dialog);
    }

    public final void sendEmail() {
        JSONObject requestJson = new JSONObject();
        try {
            JSONObject emailJson = new JSONObject().put("id", email).put("type", "email");
            requestJson.put("identity", emailJson);
            requestJson.put("app_id", RemoteConfig.getConfigString("YOUR_APP_ID", "libCommons", "AppID"));
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the body fails, nothing is sent and the user gets no toast or dialog.
            return;
        }

        JsonHttpConnection hsHttpConnection = new JsonHttpConnection(RemoteConfig.getConfigString("https://service.backend.example/appYOUR_APP_ID/userverify/token/send",
                "Application", "Modules", "AppLock", "ForgotPasswordSendEmailUrl"), HttpUtils.Method.POST, requestJson);
        hsHttpConnection.setListener(new HttpConnection.Listener() {
            @Override
            public void onConnectionFinished(HttpConnection httpConnection) {
                String succeededLog = "SendEmail onConnectionFinished() hsHttpConnection.isSucceeded() = " + httpConnection.isSucceeded();
                String resultLog = "SendEmail onConnectionFinished() resultString = " + httpConnection.getResultString();
                // isSucceeded only means the request completed, so the body is still checked for a
                // throttling text and for meta.code.
                if (httpConnection.isSucceeded()) {
                    // The throttling check matches the raw result text before any JSON parse, so a
                    // throttled reply never reaches the meta.code branch.
                    if (httpConnection.getResultString().contains("After seconds")) { // 触发频次报错
                        showDialog(null, getString(R.string.forget_password_avoid_frequency_send_email_hint), getString(R.string.ok), null);
                    } else {
                        JSONObject resultJSON = httpConnection.getResultJson();
                        String resultJsonLog = "SendEmail onConnectionFinished() resultJSON = " + resultJSON;
                        try {
                            // A missing meta object or code field throws JSONException and lands
                            // in the unknown-error dialog below.
                            JSONObject metaJSON = resultJSON.getJSONObject("meta");
                            int code = metaJSON.getInt("code");
                            // Only code 200 counts as sent; any other value, for example 400,
                            // shows the send-failed dialog instead of the toast.
                            if (code == 200) {
                                ToastUtils.showToast(getString(R.string.forget_password_after_send_email_toast_hint));
                            } else {
                                showDialog(null, getString(R.string.forget_password_email_send_failed_hint), getString(R.string.ok), null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showDialog(null, getString(R.string.forget_password_exception_unknown_error_content), getString(R.string.ok), null);
                        }
                    }
                } else {
                    // A request that completed without succeeding gets the same network-error
                    // dialog as onConnectionFailed.
                    showDialog(null, getString(R.string.network_error_hint), getString(R.string.ok), null);
                }

            }

            @Override
            public void onConnectionFailed(HttpConnection httpConnection, ConnectionError hsError) {
                String failedLog = "SendEmail onConnectionFailed() hsError = " + hsError;
                showDialog(null, getString(R.string.network_error_hint), getString(R.string.ok), null);

            }
        });
        // The listener is registered first; connect then starts the request, and results reach the
        // UI only through that listener.
        hsHttpConnection.connect();
    }

    /**
     * resultCode is the code the user typed; it is sent as "token" alongside the same identity and
     * app_id that sendEmail uses.
     */
    public final void verifyToken(String resultCode) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("token", resultCode);
            JSONObject emailJson = new JSONObject().put("id", email).put("type", "email");
            requestJson.put("identity", emailJson);
            requestJson.put("app_id", RemoteConfig.getConfigString("YOUR_APP_ID", "libCommons", "AppID"));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        JsonHttpConnection hsHttpConnection = new JsonHttpConnection(RemoteConfig.getConfigString("https://service.backend.example/appYOUR_APP_ID/userverify/token/verify",
                "Application", "Modules", "AppLock", "ForgotPasswordVerifyUrl"), HttpUtils.Method.POST, requestJson);
        hsHttpConnection.setListener(new HttpConnection.Listener() {
            @Override
            public void onConnectionFinished(HttpConnection httpConnection) {
                String succeededLog = "Verify onConnectionFinished() hsHttpConnection.isSucceeded() = " + httpConnection.isSucceeded();
                String resultLog = "Verify onConnectionFinished() resultString = " + httpConnection.getResultString();
                if (httpConnection.isSucceeded()) {
                    JSONObject resultJSON = httpConnection.getResultJson();
                    try {
                        JSONObject metaJSON = resultJSON.getJSONObject("meta");
                        int code = metaJSON.getInt("code");
                        // Reset needs three checks to pass: a completed request, meta.code 200,
                        // and data.status exactly "OK". For example, code 200 with status
                        // "EXPIRED" still shows the verify-failed dialog with a try-again button.
                        if (code == 200) {
                            JSONObject dataObject = resultJSON.getJSONObject("data");
                            String status = dataObject.getString("status");
                            if (TextUtils.equals(status, "OK")) {
                                // The arguments are the success toast, no cancel action,
                                // isChangePassword false and isForgetPassword true. The base class
                                // therefore starts PasswordSetActivity for result with the
                                // forgot-password extra, and the toast runs from its
                                // onActivityResult.
                                setCallbacksAndStart(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), R.string.app_lock_reset_success_text, Toast.LENGTH_SHORT).show();
                                    }
                                }, null, false, true);
                                // Closes this screen right after the password-set screen has been
                                // launched.
                                finish();
                            } else {
                                showDialog(null, getString(R.string.forget_password_verify_failed_hint), getString(R.string.try_again_text), null);
                            }
                        } else {
                            showDialog(null, getString(R.string.forget_password_verify_failed_hint), getString(R.string.try_again_text), null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showDialog(null, getString(R.string.forget_password_exception_unknown_error_content), getString(R.string.ok), null);
                    }
                } else {
                    showDialog(null, getString(R.string.network_error_hint), getString(R.string.ok), null);
                }

            }

            @Override
            public void onConnectionFailed(HttpConnection httpConnection, ConnectionError hsError) {
                String failedLog = "Verify onConnectionFailed() hsError = " + hsError;
                // Unlike sendEmail, a failed connection here shows the unknown-error text rather
                // than the network-error text.
                showDialog(null, getResources().getString(R.string.forget_password_exception_unknown_error_content), getResources().getString(R.string.ok), null);

            }
        });
        hsHttpConnection.connect();
    }
}
