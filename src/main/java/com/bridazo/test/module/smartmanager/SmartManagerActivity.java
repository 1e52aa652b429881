/*
 * Hosts SmartManagerPopupFragment in the fragment container.
 */
package com.bridazo.test.module.smartmanager;

import android.os.Bundle;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

/**
 * The smart manager's screen: its settings list (SmartManagerPopupFragment).
 */
public class SmartManagerActivity extends HSAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_manager_activity);
        // After a recreation, the fragment manager restores the earlier fragment itself, so adding
        // another would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, new SmartManagerPopupFragment())
                    .commit();
        }
    }
}
