package com.bridazo.test.module.security.scanresult;

import android.os.Bundle;

import com.drabevik.max.cleaner.booster.support.ScanResultPage;

/**
 * The scan result page of ScanResultActivity: the result fragment, made for a virus type, which
 * may not be left while it resolves.
 */
public class ScanResultFlexibleFragment extends ScanResultFragment implements ScanResultPage {

    public static ScanResultFlexibleFragment newInstance(int virusType) {
        Bundle args = new Bundle();
        args.putInt("BUNDLE_KEY_VIRUS_TYPE", virusType);
        ScanResultFlexibleFragment fragment = new ScanResultFlexibleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean canExit() {
        return getView() == null || isResolveAllEnabled();
    }

    @Override
    public void resumeScan() {
        if (getView() != null) {
            resetResolveAllButton();
        }
    }
}
