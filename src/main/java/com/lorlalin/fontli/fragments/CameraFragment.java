/*
 * Runs the android.hardware.Camera API for a portrait capture screen. The camera is opened in
 * onResume and released in onPause, while the preview surface's callbacks set surfaceReady.
 * startPreview needs both an open camera and a ready surface, so whichever of the two arrives
 * second starts it. The host calls takePicture, swapCamera, swapFlash and focusOn, which act on
 * the open camera.
 */
package com.lorlalin.fontli.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorlalin.fontli.R;
import com.lorlalin.fontli.callbacks.CameraCallback;
import com.lorlalin.fontli.views.CameraPreview;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the camera preview in CameraActivity and takes the pictures. The host implements
 * CameraCallback: a taken picture, cut to the overlay's square frame, arrives in saveBitmap, a focus
 * area in updateOverlayRect, and a camera that cannot be used in onCameraError.
 */
public class CameraFragment extends Fragment implements SurfaceHolder.Callback {

    /**
     * Cast in onAttach, so attaching to an activity that does not implement CameraCallback throws
     * ClassCastException.
     */
    private CameraCallback callback;
    private CameraPreview preview;
    private Camera camera;
    private Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    /**
     * Kept across pause and resume, so the same camera reopens.
     */
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean flashOn;
    private boolean surfaceReady;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = (CameraCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        // The preview keeps 3:4 and starts at the top, where the overlay's square frame is.
        preview = new CameraPreview(getActivity());
        preview.getHolder().addCallback(this);
        root.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!openCamera(facing)) {
            callback.onCameraError();
        }
    }

    @Override
    public void onPause() {
        // The camera is released whenever the screen is paused, so it is free for other apps until
        // onResume opens it again.
        releaseCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // If onResume has already opened the camera, this starts the preview; otherwise openCamera
        // starts it once it succeeds.
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Takes a picture and hands it to the host. The preview stops for the picture and starts again
     * afterwards.
     */
    public void takePicture() {
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
                // Bytes that cannot be decoded are reported as a camera error, and the preview is
                // not restarted on that path.
                if (picture == null) {
                    callback.onCameraError();
                    return;
                }
                callback.saveBitmap(cropToFrame(picture));
                camera.startPreview();
            }
        });
    }

    /**
     * Changes between the back and the front camera; with only one camera nothing changes.
     */
    public void swapCamera() {
        int other = facing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        // Checks that the other camera exists before releasing the current one, so a device with
        // one camera keeps its preview.
        if (findCamera(other, new Camera.CameraInfo()) < 0) {
            return;
        }
        releaseCamera();
        facing = other;
        if (!openCamera(facing)) {
            callback.onCameraError();
        }
    }

    /**
     * Turns the flash on or off, where the camera has one.
     */
    public void swapFlash() {
        flashOn = !flashOn;
        applyFlash();
    }

    /**
     * Focuses on an area given in the camera's -1000..1000 coordinates, and shows it on the overlay
     * in view coordinates.
     */
    public void focusOn(Rect focusRect) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Focus areas are set only where the camera supports at least one; autofocus is started
        // either way.
        if (parameters.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> areas = new ArrayList<>();
            areas.add(new Camera.Area(focusRect, 1000));
            parameters.setFocusAreas(areas);
            camera.setParameters(parameters);
        }
        // Cancelling first restarts focusing even while an earlier autoFocus runs; the null
        // callback means the result is not awaited.
        camera.cancelAutoFocus();
        camera.autoFocus(null);

        View view = getView();
        int width = view.getWidth();
        int height = view.getHeight();
        // Maps -1000..1000 onto 0..view size; for example, on a 1080-wide view a left of -200
        // gives 800 * 1080 / 2000 = 432.
        callback.updateOverlayRect(new Rect((focusRect.left + 1000) * width / 2000,
                (focusRect.top + 1000) * height / 2000,
                (focusRect.right + 1000) * width / 2000,
                (focusRect.bottom + 1000) * height / 2000));
    }

    /**
     * Index of the first camera facing the given way, or -1 when there is none. Leaves that
     * camera's details in info.
     */
    private int findCamera(int cameraFacing, Camera.CameraInfo info) {
        // Camera.getCameraInfo overwrites info on each pass, so after a miss info holds the last
        // camera's details, not a match.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                return i;
            }
        }
        return -1;
    }

    private boolean openCamera(int cameraFacing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = findCamera(cameraFacing, info);
        if (cameraId < 0) {
            return false;
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            // The camera is missing or in use by another app.
            return false;
        }
        cameraInfo = info;
        // The screen is kept in portrait, so the preview turns by the sensor's orientation.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera is mirrored, so its display rotation reverses its mounting angle:
            // an orientation of 270 gives 90, and the modulo turns 0 into 0 instead of 360.
            camera.setDisplayOrientation((360 - cameraInfo.orientation) % 360);
        } else {
            camera.setDisplayOrientation(cameraInfo.orientation);
        }
        // The kept flash state is applied to each newly opened camera.
        applyFlash();
        if (surfaceReady) {
            startPreview();
        }
        return true;
    }

    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            callback.onCameraError();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // camera is set to null after release, so focusOn, applyFlash and startPreview return
            // early until a camera opens again.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void applyFlash() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        String mode = flashOn ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
        List<String> modes = parameters.getSupportedFlashModes();
        // getSupportedFlashModes returns null when the camera has no flash, so the mode is set
        // only if the camera lists it.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /**
     * Turns the picture upright and cuts out the square the overlay shows: as wide as the picture,
     * starting a toolbar height below the top of the preview.
     */
    private Bitmap cropToFrame(Bitmap picture) {
        Matrix matrix = new Matrix();
        // The JPEG comes in the sensor's orientation; rotating it by the mounting angle makes it
        // upright for the portrait screen.
        matrix.postRotate(cameraInfo.orientation);
        Bitmap upright = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
        int size = Math.min(upright.getWidth(), upright.getHeight());
        // Scales the toolbar height from preview pixels to picture pixels; for example, a
        // 168-pixel toolbar, a 1920-pixel preview and a 4032-pixel-high picture give 168 * 4032 /
        // 1920 = 352. The max with 1 avoids dividing by zero before the preview is laid out.
        int top = getResources().getDimensionPixelSize(R.dimen.toolbar_height) * upright.getHeight()
                / Math.max(preview.getHeight(), 1);
        // Keeps the square inside the picture when the offset would run past the bottom.
        top = Math.min(top, upright.getHeight() - size);
        return Bitmap.createBitmap(upright, (upright.getWidth() - size) / 2, top, size, size);
    }
}
