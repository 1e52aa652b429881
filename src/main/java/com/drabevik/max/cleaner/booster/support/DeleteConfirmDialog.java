/*
 * Asks for confirmation before deleting big files. It starts with the generic files message, which
 * setFileType can swap for a kind-specific one.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.widget.TextView;

import com.bridazo.test.R;

/**
 * Asks before big files are deleted for good, naming their kind.
 */
public class DeleteConfirmDialog extends ConfirmDialog {
    public interface DeleteConfirmListener extends ConfirmListener {
    }

    public DeleteConfirmDialog(Activity activity) {
        super(activity, activity.getString(R.string.big_files_delete_title), activity.getString(R.string.big_files_delete_files_message));
    }

    /** 0 video, 1 document, 2 audio, 4 rarely used file. */
    public void setFileType(int fileType) {
        int message;
        // Only 0, 1 and 2 have their own message. Any other value, 4 included, gets the generic
        // files message.
        switch (fileType) {
            case 0:
                message = R.string.big_files_delete_videos_message;
                break;
            case 1:
                message = R.string.big_files_delete_documents_message;
                break;
            case 2:
                message = R.string.big_files_delete_audio_message;
                break;
            default:
                message = R.string.big_files_delete_files_message;
        }
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
    }
}
