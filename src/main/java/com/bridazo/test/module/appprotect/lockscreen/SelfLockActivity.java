package com.bridazo.test.module.appprotect.lockscreen;

import android.os.Bundle;

import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.HSAppLockActivity;
import com.bridazo.test.module.appprotect.settings.IdentifyView;

/**
 * Lock screen for this app itself where the fingerprint is not used: the identify view asks for the
 * pattern or PIN. It finishes with RESULT_OK once unlocked and RESULT_CANCELED on back.
 */
public class SelfLockActivity extends HSAppLockActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_identify_view);
        IdentifyView identifyView = findViewById(R.id.identify_view);
        identifyView.setOnIdentitySuccessListener(new IdentifyView.IdentifyListener() {
            @Override
            public void onUnlocked() {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onBack() {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        identifyView.startVerifying();
    }
}
