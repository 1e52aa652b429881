package com.bridazo.test.module.privatemessage.homepage;

import android.os.Bundle;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.main.PlainPage;

/**
 * The private messages' page.
 */
public class PrivateMessageActivity extends HSAppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlainPage.show(this, R.string.private_message_title);
    }
}
