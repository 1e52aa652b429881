package com.drabevik.max.cleaner.booster.support;

/**
 * What the free-up-space cards warn of, each -1 until scanned (the smallest form the tools page
 * needs; the photos area owns the rest). Opening a card's feature forgets its result.
 */
public class StorageScanner {
    public static final StorageScanner INSTANCE = new StorageScanner();

    public int notificationCount = -1;
    public long bigFilesSize = -1;

    public static StorageScanner getInstance() {
        return INSTANCE;
    }

    public void onNotificationOrganizerClicked() {
        notificationCount = -1;
    }

    public void onBigFilesClicked() {
        bigFilesSize = -1;
    }
}
