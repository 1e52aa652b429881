/*
 * Builds the export dialog from the dialog_export layout, then the caller wires its two buttons
 * through setButtonListeners and feeds the export's advance through updateProgress. A tap on
 * export disables that button and reveals the progress bar before the caller's listener runs, so
 * the bar is already visible when the first progress value arrives.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridazo.test.R;

/**
 * Asks whether to export the checked files, tells where they go, and then shows the progress; the
 * confirm button turns into "done" at 100.
 */
public class ExportDialog extends Dialog {
    private final TextView pathView;
    private final ProgressBar progressBar;
    private final Button exportButton;
    private final Button cancelButton;

    public ExportDialog(Activity activity, String title, String content) {
        super(activity);
        setContentView(R.layout.dialog_export);
        // Colour 0 is fully transparent, so the layout's own background shows instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_message)).setText(content);
        pathView = findViewById(R.id.export_path);
        progressBar = findViewById(R.id.export_progress);
        exportButton = findViewById(R.id.dialog_positive);
        cancelButton = findViewById(R.id.dialog_negative);
    }

    public void setExportPath(String path) {
        // export_path is a format string; the given path fills its placeholder.
        pathView.setText(getContext().getString(R.string.export_path, path));
    }

    public void setButtonListeners(View.OnClickListener export, View.OnClickListener cancel) {
        exportButton.setOnClickListener(view -> {
            // Disabling before the listener runs stops a second tap from starting another export.
            exportButton.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            export.onClick(view);
        });
        cancelButton.setOnClickListener(cancel);
    }

    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
        // Any value of 100 or more, not only exactly 100, switches the negative button to the done
        // text; the bar stays visible.
        if (progress >= 100) {
            cancelButton.setText(R.string.export_done);
        }
    }
}
