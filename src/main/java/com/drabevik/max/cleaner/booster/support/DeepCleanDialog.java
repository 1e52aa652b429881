/*
 * A dialog built on dialog_deep_clean, with several setters that alias one another. The
 * constructor binds the views. The setters then fill them in before show, and onStart starts the
 * button flash if a repeat count was set. By default the close icon only dismisses the dialog.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.view.FlashButton;

/**
 * The app's prompt dialog: an optional image, a title, a message, a flashing action button, an
 * optional cancel button and a close icon. The callers set its parts under several names.
 */
public class DeepCleanDialog extends Dialog {
    public final ImageView imageView;
    public final TextView titleView;
    public final TextView messageView;
    public final Button cancelButton;
    public final FlashButton actionButton;
    public int flashRepeatCount;

    public DeepCleanDialog(Context context) {
        super(context);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_deep_clean);
        imageView = findViewById(R.id.deep_clean_dialog_image);
        titleView = findViewById(R.id.deep_clean_dialog_title);
        messageView = findViewById(R.id.deep_clean_dialog_message);
        cancelButton = findViewById(R.id.deep_clean_dialog_cancel);
        actionButton = findViewById(R.id.deep_clean_dialog_action);
        // Default close action, replaced by setCloseClickListener.
        findViewById(R.id.deep_clean_dialog_close).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With the default count of 0 there is no flash. setFlashRepeatCount has to be called
        // before show, because the count is read here.
        if (flashRepeatCount > 0) {
            actionButton.setRepeatCount(flashRepeatCount);
            actionButton.startFlash();
        }
    }

    public void setImage(int drawableId) {
        imageView.setImageResource(drawableId);
        // Setting an image makes the image view visible.
        imageView.setVisibility(View.VISIBLE);
    }

    public void setTitleText(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Writes to the layout's title view instead of the window title, which the no-title window
     * does not show.
     */
    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setTitleResource(int titleId) {
        setTitle(titleId);
    }

    public void setTitleRes(int titleId) {
        setTitle(titleId);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setMessageText(CharSequence message) {
        setMessage(message);
    }

    public void setBody(int messageId) {
        messageView.setText(messageId);
    }

    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        actionButton.setText(text);
        actionButton.setOnClickListener(listener);
    }

    public void setPositiveButtonResource(int textId, View.OnClickListener listener) {
        // Resolves the string resource, then sets it as the action button's text and click
        // handler.
        setPositiveButton(getContext().getString(textId), listener);
    }

    public void setActionButton(int textId, View.OnClickListener listener) {
        setPositiveButtonResource(textId, listener);
    }

    public void setConfirmButton(int textId, View.OnClickListener listener) {
        setPositiveButtonResource(textId, listener);
    }

    public void setCancelButton(int textId, View.OnClickListener listener) {
        cancelButton.setText(textId);
        cancelButton.setOnClickListener(listener);
        // The cancel button is made visible only through this call.
        cancelButton.setVisibility(View.VISIBLE);
    }

    /**
     * The close icon dismisses the dialog, then runs the listener.
     */
    public void setCloseClickListener(View.OnClickListener listener) {
        // Replaces the default handler. The dialog is dismissed before the listener runs.
        findViewById(R.id.deep_clean_dialog_close).setOnClickListener(v -> {
            dismiss();
            listener.onClick(v);
        });
    }

    public void setFlashRepeatCount(int count) {
        flashRepeatCount = count;
    }
}
