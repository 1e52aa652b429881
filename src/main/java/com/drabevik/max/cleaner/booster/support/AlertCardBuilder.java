/*
 * Collects an icon, title, text, button label and action through setters into public fields, then
 * copies them into the dialog_alert_card layout once, in onCreate, which the dialog runs on its
 * first show. Setters called after that change only the fields, not the views already shown. The
 * action button runs the stored action and leaves the dialog open; only the close button dismisses
 * it. highlight builds a coloured text that callers can pass to setContent.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.bridazo.test.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A reminder card shown as a dialog: an icon, an optional title, a text with a highlighted part and an
 * action button; the close button dismisses it. The two sets of setter names (setContent/
 * setDescription, setActionText/setButtonText, setOnActionClick/setClickAction, highlight/
 * highlightText) set the same parts.
 */
public class AlertCardBuilder extends AppCompatDialog {
    public int iconRes;
    public CharSequence title;
    public CharSequence content;
    public CharSequence actionText;
    public Runnable action;

    public AlertCardBuilder(Context context) {
        super(context);
    }

    public int getLayoutId() {
        return R.layout.dialog_alert_card;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ((ImageView) findViewById(R.id.alert_card_icon)).setImageResource(iconRes);
        TextView titleView = findViewById(R.id.alert_card_title);
        titleView.setText(title);
        // A null title hides the title view so the text moves up; an empty title still keeps the
        // view visible.
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.alert_card_content)).setText(content);
        Button button = findViewById(R.id.alert_card_action);
        button.setText(actionText);
        // The null check lets the button be shown with no action set; a click then does nothing.
        button.setOnClickListener(v -> {
            if (action != null) {
                action.run();
            }
        });
        findViewById(R.id.alert_card_close).setOnClickListener(v -> dismiss());
    }

    public void setIcon(int iconRes) {
        this.iconRes = iconRes;
    }

    /**
     * Stores the title for the card's own title view instead of passing it on to the dialog's
     * window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public void setDescription(CharSequence description) {
        setContent(description);
    }

    public void setActionText(String text) {
        this.actionText = text;
    }

    public void setButtonText(String text) {
        setActionText(text);
    }

    public void setOnActionClick(Function0<Unit> onClick) {
        // Adapts the Kotlin function to a Runnable and drops its Unit result; a later call to
        // either action setter replaces the earlier action.
        this.action = onClick::invoke;
    }

    public void setClickAction(Function0<Unit> onClick) {
        this.action = onClick::invoke;
    }

    /** The text with the first occurrence of part in the highlight colour. */
    public CharSequence highlight(String text, String part) {
        SpannableString spannable = new SpannableString(text);
        // Example: text "Speed is 5 Mbps" and part "5 Mbps" give start 9 and a span from 9 to 15;
        // a part that isn't found leaves the text uncoloured.
        int start = text.indexOf(part);
        if (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.boost_highlight)),
                    start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public CharSequence highlightText(String text, String part) {
        return highlight(text, part);
    }
}
