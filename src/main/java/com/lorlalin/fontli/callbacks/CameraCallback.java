package com.lorlalin.fontli.callbacks;

import android.graphics.Bitmap;
import android.graphics.Rect;

public interface CameraCallback {

    public void onBitmapLoaded(Bitmap bitmap);

    public void onComplete();

    public void onRectLoaded(Rect rect);
}
