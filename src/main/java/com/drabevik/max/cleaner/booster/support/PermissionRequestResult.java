package com.drabevik.max.cleaner.booster.support;

/**
 * Runs once per permission of a batch, with the permission's index in the batch and whether it was
 * granted set just before.
 */
public abstract class PermissionRequestResult implements Runnable {
    public int index;
    public boolean succeeded;
}
