/*
 * Takes one intruder photo with a front camera when the view is made visible and writes the JPEG
 * bytes into the app's files folder. setVisibility starts takePhoto, which opens the camera,
 * previews into this surface and asks for a picture. The picture callback hands the bytes to
 * savePhoto, which frees the camera before writing. Each attempt reaches the listener once,
 * through onPhotoTaken with the file path or through onPhotoFailed.
 */
package com.bridazo.test.module.appprotect.lockscreen;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The intruder selfie's camera. Made visible, it takes one photo with the front camera and saves it
 * in the selfie folder as "<time>_<package of the locked app>.jpg".
 */
public class SnapSurfaceView extends SurfaceView {
    private OnPhotoTakenListener onPhotoTakenListener;
    private String intrudePackageName;
    /**
     * Non-null from open until release; while it is set, further visibility changes start no new
     * photo.
     */
    private Camera camera;

    public interface OnPhotoTakenListener {
        void onPhotoTaken(String path);

        void onPhotoFailed();
    }

    public SnapSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static File getSelfieDir(Context context) {
        return new File(context.getFilesDir(), "intruder_selfies");
    }

    public void setOnPhotoTakenListener(OnPhotoTakenListener listener) {
        onPhotoTakenListener = listener;
    }

    public void setIntrudePackageName(String packageName) {
        intrudePackageName = packageName;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only a change to VISIBLE starts a capture, and not while a capture still holds the
        // camera.
        if (visibility == VISIBLE && camera == null) {
            takePhoto();
        }
    }

    private void takePhoto() {
        // The loop keeps the last front-facing id it meets, so with front cameras 1 and 2, id 2 is
        // used; -1 means none was found.
        int frontCameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraId = id;
            }
        }
        try {
            if (frontCameraId < 0) {
                // Treated like a camera error, so it takes the same release-and-report path below.
                throw new IOException("no front camera");
            }
            camera = Camera.open(frontCameraId);
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    savePhoto(data);
                }
            });
        } catch (IOException | RuntimeException e) {
            // Frees the camera after any failure to open, preview or capture, so the next change
            // to VISIBLE can try again.
            release();
            if (onPhotoTakenListener != null) {
                onPhotoTakenListener.onPhotoFailed();
            }
        }
    }

    private void savePhoto(byte[] jpeg) {
        // The camera is freed before the file is written, so a failed write still leaves it
        // released.
        release();
        File dir = getSelfieDir(getContext());
        // For example, at time 123456 for package a.b the name is 123456_a.b.jpg.
        File photo = new File(dir, System.currentTimeMillis() + "_" + intrudePackageName + ".jpg");
        try {
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(jpeg);
            }
        } catch (IOException e) {
            if (onPhotoTakenListener != null) {
                onPhotoTakenListener.onPhotoFailed();
            }
            return;
        }
        if (onPhotoTakenListener != null) {
            onPhotoTakenListener.onPhotoTaken(photo.getPath());
        }
    }

    public void release() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
