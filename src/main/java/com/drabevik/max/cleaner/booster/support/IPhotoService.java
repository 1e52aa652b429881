package com.drabevik.max.cleaner.booster.support;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * The photo scan service's interface: the image listing (startOperation), the similar-photo
 * grouping (startScan) and the clarity pass (startSimilarScan), each with its cancel. The service
 * runs in the app's process, so the binder it returns is the Stub itself.
 */
public interface IPhotoService {
    void startOperation(int flags, IPhotoOperationCallback callback) throws RemoteException;

    void cancelOperation() throws RemoteException;

    void startScan(IPhotoScanCallback callback) throws RemoteException;

    void cancelScan() throws RemoteException;

    void startSimilarScan(IPhotoSimilarCallback callback) throws RemoteException;

    void cancelSimilarScan() throws RemoteException;

    abstract class Stub extends Binder implements IPhotoService {
        public static IPhotoService asInterface(IBinder binder) {
            return (IPhotoService) binder;
        }
    }
}
