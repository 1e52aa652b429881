/*
 * Bound service that runs photo operations, photo scans and similar-photo scans through the
 * IPhotoService binder interface. Each start call creates its task on first use, keeps it in a
 * service field and starts it with the caller's callback. The matching cancel call stops the task
 * and clears the field, so the next start builds a new one. Every onBind returns a new Stub, but
 * all stubs share the same three task fields.
 */
package com.bridazo.test.module.photocleaner.worker;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.drabevik.max.cleaner.booster.support.IPhotoService;
import com.drabevik.max.cleaner.booster.support.IPhotoSimilarCallback;
import com.drabevik.max.cleaner.booster.support.IPhotoScanCallback;
import com.drabevik.max.cleaner.booster.support.IPhotoOperationCallback;
import com.drabevik.max.cleaner.booster.support.PhotoSimilarTask;
import com.drabevik.max.cleaner.booster.support.PhotoScanTask;
import com.drabevik.max.cleaner.booster.support.PhotoOperationTask;

public class PhotoCleanerService extends Service{
    /**
     * At most one instance of each task type is held per service; null means none has been started
     * since the last cancel.
     */
    public PhotoOperationTask operationTask;
    public PhotoScanTask clusterTask;
    public PhotoSimilarTask similarTask;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        String message = "onBind()" + this;
        return new IPhotoService.Stub() {
            @Override
            public void startOperation(int flags, IPhotoOperationCallback callback) {
                // A second start call reuses the existing task instead of creating another, so
                // overlapping starts go to the same PhotoOperationTask.
                if (operationTask == null) {
                    operationTask = new PhotoOperationTask();
                }
                operationTask.start(flags, callback);
            }

            @Override
            public void cancelOperation() {
                if (operationTask != null) {
                    operationTask.cancel();
                    // Clearing the reference makes the next startOperation build a new task
                    // instead of restarting the cancelled one; the other two cancel methods follow
                    // the same pattern.
                    operationTask = null;
                }
            }

            @Override
            public void startSimilarScan (IPhotoSimilarCallback photoSimilarCallback) {
                if (similarTask == null) {
                    similarTask = new PhotoSimilarTask();
                }
                similarTask.start(photoSimilarCallback);
            }

            @Override
            public void cancelSimilarScan() {
                if (similarTask != null) {
                    similarTask.cancel();
                    similarTask = null;
                }
            }

            @Override
            public void startScan (IPhotoScanCallback photoScanCallback) {
                if (clusterTask == null) {
                    clusterTask = new PhotoScanTask();
                }
                clusterTask.start(photoScanCallback);

            }

            @Override
            public void cancelScan () {
                if (clusterTask != null) {
                    clusterTask.cancel();
                    clusterTask = null;
                }
            }
        };
    }

    @Override
    public void onCreate() {
        String message = "onCreate()" + this;
        super.onCreate();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        String message = "onUnbind()" + this;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        String message = "onDestroy()" + this;
        super.onDestroy();
    }
}
