/*
 * Reuses ConfirmDialog with an open button and a cancel button, putting the file's name in the
 * title and its details in the message. Both buttons dismiss the dialog. Open then passes the
 * current file to the listener. setFile must come before setFileType, because setFileType reads
 * the path and size of the stored file.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.ihs.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.bridazo.test.R;

import java.io.File;

/**
 * A big file's details (name, size, path, date) with a button that opens it.
 */
public class FileActionDialog extends ConfirmDialog {
    public HSCommonFileCache file;
    public OpenListener openListener;

    public interface OpenListener {
        void onOpen(HSCommonFileCache file);
    }

    public FileActionDialog(Activity activity) {
        // Title and message start empty; setFile and setFileType fill them in.
        super(activity, "", "", activity.getString(R.string.big_files_open), activity.getString(R.string.cancel));
        setButtonListeners(v -> {
            dismiss();
            // The listener is optional; without one, open only closes the dialog.
            if (openListener != null) {
                openListener.onOpen(file);
            }
        }, v -> dismiss());
    }

    public void setFile(HSCommonFileCache file) {
        // Kept for the open button, which hands this same object to the listener.
        this.file = file;
        ((TextView) findViewById(R.id.dialog_title)).setText(new File(file.ooo()).getName());
    }

    public void setOpenListener(OpenListener openListener) {
        this.openListener = openListener;
    }

    /** Shows the file's kind (0 video, 1 document, 2 audio, 4 rarely used) with its details. */
    public void setFileType(int fileType) {
        // The parent folder and the last-modified time come from the file system;
        // File.lastModified gives 0 when the file no longer exists.
        File path = new File(file.ooo());
        // Any type other than 0, 1 or 2 falls to the rarely-used label, so 4 and every unexpected
        // value show as rarely used.
        int kind = fileType == 0 ? R.string.big_files_video_files : fileType == 1 ? R.string.big_files_documents_files
                : fileType == 2 ? R.string.big_files_audio_files : R.string.big_files_rarely_used_files;
        ((TextView) findViewById(R.id.dialog_message)).setText(getContext().getString(R.string.big_files_file_details,
                getContext().getString(kind), new ReadableSize(file.oo0()).text, path.getParent(),
                DateFormat.getDateFormat(getContext()).format(path.lastModified())));
    }
}
