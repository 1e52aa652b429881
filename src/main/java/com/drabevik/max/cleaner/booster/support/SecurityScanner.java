package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bridazo.test.R;
import com.bridazo.test.utils.WifiUtils;
import com.ihs.app.framework.HSApplication;

import java.util.Locale;

/**
 * The Wi-Fi check's security step. The connected network's security comes from the last Wi-Fi
 * scan: no encryption (an open network) or WEP's weak encryption makes it unsafe, and the finding
 * is kept in WifiSafeManager; a network that the scan doesn't list is not judged unsafe. Each line
 * is reported with the progress it adds (350 in all), after a pause that lets the page show it.
 */
public class SecurityScanner {

    public interface Listener {
        void onItemFound(String itemText, int previousProgress);

        void onFinished();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void start(final Listener listener) {
        Context context = HSApplication.getContext();
        String capabilities = WifiUtils.getCapabilities(context);
        String upper = capabilities == null ? null : capabilities.toUpperCase(Locale.US);
        boolean weak = upper != null && upper.contains("WEP");
        boolean open = upper != null && !weak && !upper.matches(".*(WPA|RSN|PSK|EAP|SAE|OWE).*");
        WifiSafeManager.getInstance().setSecurity(capabilities, open, weak);
        final String checking = context.getString(R.string.wifisafe_security_checking);
        final String verdict = context.getString(open ? R.string.wifisafe_security_open
                : weak ? R.string.wifisafe_security_weak : R.string.wifisafe_security_encrypted);
        handler.postDelayed(() -> listener.onItemFound(checking, 150), 600);
        handler.postDelayed(() -> listener.onItemFound(verdict, 200), 1600);
        handler.postDelayed(listener::onFinished, 2000);
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
