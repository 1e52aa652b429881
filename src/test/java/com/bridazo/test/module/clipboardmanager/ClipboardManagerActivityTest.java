/*
 * Opens the clipboard manager screen through its jump extra. It checks that the screen shows the
 * primary clip's text, and that the clear button replaces the clip with empty text and switches
 * the view to the empty-state string.
 */
package com.bridazo.test.module.clipboardmanager;

import static org.junit.Assert.assertEquals;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.bridazo.test.AppStartTest;
import com.bridazo.test.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClipboardManagerActivityTest {

    @Test
    public void theClipboardJumpShowsTheCopiedTextAndClearsIt() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is set before the page starts, so the page reads it while it is created.
        clipboard.setPrimaryClip(ClipData.newPlainText("code", "My PIN is 1234"));
        ClipboardManagerActivity page = (ClipboardManagerActivity) new AppStartTest().startByJump("EXTRA_VALUE_CLIPBOARD_MANAGER");
        TextView text = page.findViewById(R.id.clipboard_text);
        assertEquals("My PIN is 1234", text.getText().toString());

        page.findViewById(R.id.clipboard_clear_button).performClick();
        // After clearing, a clip is still present; its first item simply has empty text.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(page.getString(R.string.clipboard_manager_empty), text.getText().toString());
    }
}
