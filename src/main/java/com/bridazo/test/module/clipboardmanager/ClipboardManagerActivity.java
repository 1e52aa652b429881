/*
 * Shows the first item of the system clipboard as text, or an empty-clipboard message, refreshing
 * on each resume and after the clear button replaces the clip.
 */
package com.bridazo.test.module.clipboardmanager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

/**
 * The clipboard manager's page: the text the clipboard holds, and a button that clears it.
 */
public class ClipboardManagerActivity extends HSAppCompatActivity {
    private ClipboardManager clipboard;
    private TextView clipText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clipboard_manager);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipText = findViewById(R.id.clipboard_text);
        findViewById(R.id.clipboard_clear_button).setOnClickListener(v -> {
            // Clearing sets a clip with an empty label and empty text rather than removing it, so
            // showClip finds an item with empty text and shows the empty message.
            clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
            showClip();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        showClip();
    }

    private void showClip() {
        ClipData clip = clipboard.getPrimaryClip();
        // coerceToText turns an item holding a URI or an intent into text; items after the first
        // are never shown.
        CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).coerceToText(this);
        clipText.setText(TextUtils.isEmpty(text) ? getString(R.string.clipboard_manager_empty) : text);
    }
}
