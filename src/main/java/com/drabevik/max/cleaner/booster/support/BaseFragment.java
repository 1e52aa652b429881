/*
 * A feed page is a plain object that a real fragment hosts and that receives the host's lifecycle
 * calls. Either host is made lazily by its getter and then kept in its own field. Every accessor
 * that reads a host checks the AndroidX host first, so once both exist the AndroidX one answers.
 * createView stores the root view that findViewById searches. The controller lives from onCreate
 * to onDestroy.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * A page of the news and video feed that can run inside either kind of host fragment: getFragment
 * gives an AndroidX one, getFragment2 a platform one. The host forwards its lifecycle here:
 * onCreate (by default createFragment, then initData), the view from getLayout (a layout id or a
 * View; by default getLayoutId), onViewCreated (by default initView, then onViewReady), onLoadData,
 * then onFragmentResume, onFragmentPause, onFragmentStop and onDestroy (by default
 * onFragmentDestroy).
 */
public abstract class BaseFragment {
    /**
     * Set only by getFragment; whether it is null decides isSupportFragment and which host the
     * accessors below read.
     */
    public Fragment supportFragment;
    public android.app.Fragment appFragment;
    /**
     * Set by createView; stays null until the host asks for its view, so findViewById returns null
     * before then.
     */
    public View rootView;
    public Bundle arguments;
    /**
     * Made and attached in onCreate, then detached and cleared in onDestroy, so it is null outside
     * that span.
     */
    public FragmentController controller;

    /** The AndroidX host of this page, made on first call. */
    public Fragment getFragment() {
        // Made once: later calls return the same host, and that host's page field points back at
        // this page.
        if (supportFragment == null) {
            supportFragment = new SupportHost(this);
        }
        return supportFragment;
    }

    /** The platform host of this page, made on first call. */
    public android.app.Fragment getFragment2() {
        // Same lazy rule as getFragment, for the platform host.
        if (appFragment == null) {
            appFragment = new AppHost(this);
        }
        return appFragment;
    }

    public boolean isSupportFragment() {
        // True as soon as getFragment has been called, whether or not the host was ever added to
        // an activity.
        return supportFragment != null;
    }

    public boolean isSupportMode() {
        return isSupportFragment();
    }

    /** The manager of fragments shown inside this page, in the AndroidX host. */
    public FragmentManager getSupportFragmentManager() {
        // Null until getFragment has made the AndroidX host.
        return supportFragment != null ? supportFragment.getChildFragmentManager() : null;
    }

    public FragmentManager getSupportManager() {
        return getSupportFragmentManager();
    }

    /** The manager of fragments shown inside this page, in the platform host. */
    public android.app.FragmentManager getAppFragmentManager() {
        return appFragment != null ? appFragment.getChildFragmentManager() : null;
    }

    public android.app.FragmentManager getFrameworkManager() {
        return getAppFragmentManager();
    }

    public Activity getHostActivity() {
        // The AndroidX host wins: if both hosts were made, the platform host's activity is never
        // returned.
        if (supportFragment != null) {
            return supportFragment.getActivity();
        }
        return appFragment != null ? appFragment.getActivity() : null;
    }

    public Context getHostContext() {
        if (supportFragment != null) {
            return supportFragment.getContext();
        }
        return appFragment != null ? appFragment.getContext() : null;
    }

    public Context getContext() {
        return getHostContext();
    }

    public Resources getResources() {
        // Needs a host with a context, since it calls getResources on what getHostContext returns.
        return getHostContext().getResources();
    }

    public Resources getHostResources() {
        return getResources();
    }

    public View findViewById(int id) {
        return rootView != null ? rootView.findViewById(id) : null;
    }

    public View findById(int id) {
        return findViewById(id);
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    /** True while the host is added to an activity. */
    public boolean isActive() {
        // Checks the AndroidX host first; with no host made at all it returns false.
        if (supportFragment != null) {
            return supportFragment.isAdded();
        }
        return appFragment != null && appFragment.isAdded();
    }

    public Object getLayout() {
        return getLayoutId();
    }

    public Object getLayoutId() {
        // With the default null, createView sets nothing and returns the current rootView, which
        // is null on first creation.
        return null;
    }

    /** The page's controller, made in onCreate; none by default. */
    public FragmentController createFragment() {
        return null;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The controller is made and attached before initData, so initData can already use it.
        controller = createFragment();
        if (controller != null) {
            controller.attach(this);
        }
        initData(savedInstanceState);
    }

    public void initData(@Nullable Bundle bundle) {
    }

    public void onViewCreated(View contentView) {
        initView(contentView);
        onViewReady();
    }

    public void initView(View view) {
    }

    public void onViewReady() {
    }

    public void onLoadData() {
    }

    public void onFragmentResume() {
    }

    public void onFragmentPause() {
    }

    public void onFragmentStop() {
    }

    public void onDestroy() {
        // Subclass cleanup in onFragmentDestroy runs while the controller is still attached.
        onFragmentDestroy();
        if (controller != null) {
            controller.detach();
            controller = null;
        }
    }

    public void onFragmentDestroy() {
    }

    /** False when the page handles back itself. */
    public boolean canBackPress() {
        return true;
    }

    public View createView(LayoutInflater inflater, ViewGroup container) {
        Object layout = getLayout();
        if (layout instanceof Integer) {
            // An Integer is a layout id, inflated with attachToRoot false because the fragment
            // framework adds the returned view to the container itself.
            rootView = inflater.inflate((Integer) layout, container, false);
        } else if (layout instanceof View) {
            // A ready View is used as the root directly, without inflating.
            rootView = (View) layout;
        }
        return rootView;
    }

    /** The AndroidX host fragment. */
    public static class SupportHost extends Fragment {
        public BaseFragment page;

        /**
         * The framework recreates fragments through a no-argument constructor; such a host has no
         * page, and the null checks below then skip forwarding.
         */
        public SupportHost() {
        }

        public SupportHost(BaseFragment page) {
            this.page = page;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (page != null) {
                // Runs after super.onCreate, so the host is fully created when the page builds its
                // controller and data.
                page.onCreate(savedInstanceState);
            }
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Whatever createView returns becomes the host's view, which is then passed to
            // onViewCreated.
            return page != null ? page.createView(inflater, container) : null;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Views are set up before onLoadData, so data loading finds initView already done.
            page.onViewCreated(view);
            page.onLoadData();
        }

        @Override
        public void onResume() {
            super.onResume();
            if (page != null) {
                page.onFragmentResume();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (page != null) {
                page.onFragmentPause();
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            if (page != null) {
                page.onFragmentStop();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (page != null) {
                // The host finishes its own destroy before the page detaches its controller.
                page.onDestroy();
            }
        }
    }

    /** The platform host fragment. */
    public static class AppHost extends android.app.Fragment {
        public BaseFragment page;

        public AppHost() {
        }

        public AppHost(BaseFragment page) {
            // Same forwarding as SupportHost, for the platform fragment.
            this.page = page;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (page != null) {
                page.onCreate(savedInstanceState);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return page != null ? page.createView(inflater, container) : null;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Same order as the AndroidX host: views first, then data.
            page.onViewCreated(view);
            page.onLoadData();
        }

        @Override
        public void onResume() {
            super.onResume();
            if (page != null) {
                page.onFragmentResume();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (page != null) {
                page.onFragmentPause();
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            if (page != null) {
                page.onFragmentStop();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (page != null) {
                // After this the page has no controller, though the host keeps its page reference.
                page.onDestroy();
            }
        }
    }
}
