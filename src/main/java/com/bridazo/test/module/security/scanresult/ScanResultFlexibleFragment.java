package com.bridazo.test.module.security.scanresult;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bridazo.test.R;
import com.drabevik.max.cleaner.booster.support.ScanResultPage;

/**
 * The scan result page of ScanResultActivity: the result fragment, made for a virus type, which
 * may not be left while it resolves. Its toolbar is the activity's action bar, which shows the
 * activity's menu (the ignore list).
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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) requireActivity()).setSupportActionBar(toolbar);
        // The action bar takes over the navigation button; back stays refused while resolving.
        toolbar.setNavigationOnClickListener(v -> {
            if (canExit()) {
                requireActivity().finish();
            }
        });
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
