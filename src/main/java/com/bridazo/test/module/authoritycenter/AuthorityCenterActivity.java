package com.bridazo.test.module.authoritycenter;

import android.os.Bundle;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.main.PlainPage;

/**
 * The authority center's page.
 */
public class AuthorityCenterActivity extends HSAppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlainPage.show(this, R.string.authority_center_title);
    }
}
