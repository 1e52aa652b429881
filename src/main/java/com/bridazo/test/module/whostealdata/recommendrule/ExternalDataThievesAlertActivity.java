package com.bridazo.test.module.whostealdata.recommendrule;

import android.os.Bundle;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.main.PlainPage;

/**
 * The data thieves' page: the apps that use data in the background, opened by its jump and its
 * external alert.
 */
public class ExternalDataThievesAlertActivity extends HSAppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlainPage.show(this, R.string.data_thieves_title);
    }
}
