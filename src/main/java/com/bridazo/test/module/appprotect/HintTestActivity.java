package com.bridazo.test.module.appprotect;

import android.app.Activity;
import android.os.Bundle;

/**
 * The probe AppLockPermissionGuide starts over the usage access page: if it gets created, the app
 * may start screens from the background. It shows nothing and closes at once.
 */
public class HintTestActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
