package com.drabevik.max.cleaner.booster.support;

/**
 * The photo manager module's work while it is on: none runs in the background, as its scans run
 * while its screens are open.
 */
public class PhotoManagerFeature implements Feature {
}
