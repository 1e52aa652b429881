package com.drabevik.max.cleaner.booster.support;

/**
 * The controller of a feed page: it does the page's loading and reports back to the page it is
 * attached to.
 */
public interface FragmentController {
    void attach(BaseFragment page);

    void detach();
}
