package com.bridazo.test.module.safebrowsing;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.bridazo.test.R;

/**
 * The safe browsing page, from the tools page's browsing entry: an address field and the page it
 * opens. Back goes back through the page's history before it leaves.
 */
public class SafeBrowsingActivity extends SafeBrowsingBaseActivity {
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_browsing);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> super.onBackPressed());
        webView = findViewById(R.id.web_view);
        // Links open here, not in another browser.
        webView.setWebViewClient(new WebViewClient());
        EditText address = findViewById(R.id.address_edit);
        findViewById(R.id.go_button).setOnClickListener(v -> open(address.getText().toString().trim()));
        address.setOnEditorActionListener((v, actionId, event) -> {
            open(address.getText().toString().trim());
            return true;
        });
    }

    /** Opens the address, as http when it names no scheme; an empty one does nothing. */
    private void open(String address) {
        if (address.isEmpty()) {
            return;
        }
        webView.loadUrl(address.contains("://") ? address : "http://" + address);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
