package com.drabevik.max.cleaner.booster.support;

/**
 * A batch of native ad placement switches, applied as the express ones are.
 */
public class NativeAppLockerFeature extends ExpressAppLockerFeature {
}
