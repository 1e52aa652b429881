package com.bridazo.test.module.donepage.recommendrule.donepage;

import com.bridazo.test.HSAppCompatActivity;

/**
 * Base of the pages that end a feature (the smallest form the Wi-Fi result page needs; the done
 * page's own area owns the rest).
 */
public class DonePageContentBaseActivity extends HSAppCompatActivity {

    /** The content this page shows, as the analytics events name it. */
    public String getModuleName() {
        return "";
    }
}
