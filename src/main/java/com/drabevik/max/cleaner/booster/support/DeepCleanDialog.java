package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridazo.test.R;

/**
 * A dialog with a title, a message and up to two buttons; a button shows once it is given.
 */
public class DeepCleanDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final Button cancelButton;
    private final Button confirmButton;

    public DeepCleanDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_two_buttons);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        titleView = findViewById(R.id.dialog_title);
        messageView = findViewById(R.id.dialog_message);
        cancelButton = findViewById(R.id.dialog_negative);
        confirmButton = findViewById(R.id.dialog_positive);
    }

    public void setTitleRes(int titleRes) {
        titleView.setText(titleRes);
    }

    public void setMessageText(CharSequence message) {
        messageView.setText(message);
    }

    public void setCancelButton(int textRes, View.OnClickListener listener) {
        cancelButton.setText(textRes);
        cancelButton.setOnClickListener(listener);
        cancelButton.setVisibility(View.VISIBLE);
    }

    public void setConfirmButton(int textRes, View.OnClickListener listener) {
        confirmButton.setText(textRes);
        confirmButton.setOnClickListener(listener);
        confirmButton.setVisibility(View.VISIBLE);
    }
}
