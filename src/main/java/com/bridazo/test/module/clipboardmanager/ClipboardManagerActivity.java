package com.bridazo.test.module.clipboardmanager;

import android.os.Bundle;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.main.PlainPage;

/**
 * The clipboard manager's page.
 */
public class ClipboardManagerActivity extends HSAppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlainPage.show(this, R.string.clipboard_manager_title);
    }
}
