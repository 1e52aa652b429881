/*
 * A fragment that tracks whether it is shown to the user by combining the user-visible hint with
 * start and stop, calling onUserVisibleChanged only when that state changes.
 */
package com.bridazo.test;

import androidx.fragment.app.Fragment;

public class HSFragment extends Fragment {
    public boolean userVisible;

    /**
     * Overrides must call this to keep userVisible current, since every check compares against it.
     */
    public void onUserVisibleChanged(boolean visible) {
        this.userVisible = visible;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getUserVisibleHint() && !userVisible) {
            onUserVisibleChanged(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getUserVisibleHint() && userVisible) {
            onUserVisibleChanged(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Fires when the hint differs from userVisible: with userVisible false and visible true,
        // !false == true holds.
        if (!userVisible == visible) {
            onUserVisibleChanged(visible);
        }
    }
}
