package com.bridazo.test.module.appprotect.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The fingerprint icon of a lock screen. While it listens, the platform's fingerprint service
 * checks each touch of the sensor and the listener hears the outcome; a sensor locked after too
 * many failures is reported as locked.
 */
public class FingerprintLockView extends AppCompatImageView {
    private FingerprintListener fingerprintListener;
    private CancellationSignal cancellationSignal;
    /** Whether it sits on the lock over another app rather than on this app's own lock. */
    public boolean externalLock;

    public interface FingerprintListener {
        void onAuthenticationSucceeded();

        void onAuthenticationFailed();

        void onFingerprintLocked();
    }

    public FingerprintLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFingerprintListener(FingerprintListener listener) {
        fingerprintListener = listener;
    }

    public void setExternalLock(boolean externalLock) {
        this.externalLock = externalLock;
    }

    public void setIconColor(int color) {
        setColorFilter(color);
    }

    /**
     * Does nothing while already listening, or on a device with no sensor or no fingerprint.
     */
    public void startListening() {
        FingerprintManager manager = getContext().getSystemService(FingerprintManager.class);
        if (cancellationSignal != null || manager == null || !manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) {
            return;
        }
        setEnabled(true);
        cancellationSignal = new CancellationSignal();
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                cancellationSignal = null;
                if (fingerprintListener != null) {
                    fingerprintListener.onAuthenticationSucceeded();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                if (fingerprintListener != null) {
                    fingerprintListener.onAuthenticationFailed();
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                cancellationSignal = null;
                if ((errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT)
                        && fingerprintListener != null) {
                    fingerprintListener.onFingerprintLocked();
                }
            }
        }, null);
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    /**
     * Stops listening and greys the icon out until the next startListening.
     */
    public void disableFingerprint() {
        stopListening();
        setEnabled(false);
    }
}
