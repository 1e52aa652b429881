/*
 * Two-button confirmation dialog built on one layout. Either constructor fills in the title,
 * message and button texts and shows both buttons. Click handling is added afterwards through
 * setConfirmListener or setButtonListeners.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridazo.test.R;

/**
 * Asks the user to confirm: a title, a message, a positive and a negative button.
 */
public class ConfirmDialog extends Dialog {
    private final Button positiveButton;
    private final Button negativeButton;

    public ConfirmDialog(Activity activity, String title, String message, String positiveText, String negativeText) {
        super(activity);
        setContentView(R.layout.dialog_two_buttons);
        // Colour 0 is fully transparent, so only the layout's own background shows around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        positiveButton = findViewById(R.id.dialog_positive);
        negativeButton = findViewById(R.id.dialog_negative);
        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);
        positiveButton.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
    }

    /**
     * A delete confirmation: the positive button deletes, the negative one cancels.
     */
    public ConfirmDialog(Activity activity, String title, String message) {
        this(activity, title, message, activity.getString(R.string.photo_delete), activity.getString(R.string.cancel));
        // Only this constructor gives the negative button a dismiss action; the five-argument one
        // leaves both buttons without listeners.
        negativeButton.setOnClickListener(v -> dismiss());
    }

    /**
     * The positive button closes the dialog and then tells the listener.
     */
    public void setConfirmListener(final ConfirmListener listener) {
        positiveButton.setOnClickListener(v -> {
            dismiss();
            listener.onConfirm();
        });
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    public void setButtonListeners(View.OnClickListener positive, View.OnClickListener negative) {
        // Replaces any listener set before, including the dismiss set by the three-argument
        // constructor, so these listeners must close the dialog themselves.
        positiveButton.setOnClickListener(positive);
        negativeButton.setOnClickListener(negative);
    }
}
