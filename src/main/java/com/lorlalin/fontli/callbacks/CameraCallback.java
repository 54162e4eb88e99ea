/*
 * Receives a captured bitmap, camera errors and overlay rectangle updates from camera code.
 */
package com.lorlalin.fontli.callbacks;

import android.graphics.Bitmap;
import android.graphics.Rect;

public interface CameraCallback {

    public void saveBitmap(Bitmap bitmap);

    public void onCameraError();

    public void updateOverlayRect(Rect rect);
}
