package com.bridazo.test.main;

import androidx.appcompat.widget.Toolbar;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

/**
 * The page of a feature that shows only its title, in a toolbar whose back arrow closes it.
 */
public class PlainPage {
    public static void show(HSAppCompatActivity activity, int title) {
        activity.setContentView(R.layout.activity_plain_page);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setNavigationOnClickListener(v -> activity.finish());
    }
}
