/*
 * Hosts the camera screen. A CameraFragment handles preview, capture, focus and flash, and reports
 * back through the CameraCallback methods, while taps on the overlay are passed to the fragment as
 * focus areas. A captured bitmap is saved as a JPEG in the public Pictures folder under the app
 * name and handed to PublishPhotoActivity; a gallery pick goes through a square crop first.
 * Request code 2000 marks the gallery pick and 1001 the publish step, and a RESULT_OK from
 * publishing is passed on before this activity finishes.
 */
package com.lorlalin.fontli.screens;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.callbacks.CameraCallback;
import com.lorlalin.fontli.fragments.CameraFragment;
import com.lorlalin.fontli.views.CameraOverlayView;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraActivity extends BaseActivity implements CameraCallback, CameraOverlayView.TapListener {

    @BindView(R.id.img_camera)
    ImageView imgCamera;
    private CameraOverlayView cameraOverlay;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_camera);
        // The overlay is looked up directly rather than through ButterKnife, and its taps arrive
        // in onTap.
        cameraOverlay = (CameraOverlayView) findViewById(R.id.camera_overlay);
        cameraOverlay.setOnTapListener(this);
        ButterKnife.bind(this);
    }

    @Override
    public void onCameraError() {
        Toast.makeText(this, getString(R.string.toast_error_camera_preview), Toast.LENGTH_SHORT).show();
        finish();
    }

    public void takePicture(View view) {
        // The clicked view is disabled so it cannot start a second capture; onActivityResult later
        // enables imgCamera again.
        view.setEnabled(false);
        ((CameraFragment) getFragmentManager().findFragmentById(R.id.camera_fragment)).takePicture();
    }

    public void swapCamera(View view) {
        ((CameraFragment) getFragmentManager().findFragmentById(R.id.camera_fragment)).swapCamera();
    }

    public void swapFlash(View view) {
        ((CameraFragment) getFragmentManager().findFragmentById(R.id.camera_fragment)).swapFlash();
    }

    public void openGallery(View view) {
        FontliApplication.getInstance().sendScreenView(R.string.gallery_screen);
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2000);
    }

    public void closeCamera(View view) {
        finish();
    }

    @Override
    public void saveBitmap(Bitmap bitmap) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getString(R.string.app_name));

        // Goes ahead when the folder already exists and a bitmap was given, or when mkdirs has
        // just created the folder; otherwise the preview error is shown.
        if ((file.exists() && bitmap != null) || file.mkdirs()) {
            // Names are built from the time down to the second, so two saves within the same
            // second use the same file name.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            File mediaFile = new File(file.getPath() + File.separator + "FONTLI_" + timeStamp + ".jpg");

            FileOutputStream fileOutputStream;

            try {
                fileOutputStream = new FileOutputStream(mediaFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.close();
            } catch (IOException e) {
                showPreviewError();
                Log.w("CameraActivity", "IOException during saving bitmap", e);
                return;
            }

            // Registers the new file with the media scanner so that it shows up in gallery apps.
            MediaScannerConnection.scanFile(this, new String[]{mediaFile.toString()}, new String[]{"image/jpeg"}, null);

            // The bitmap is recycled only after it has been written, and it must not be used after
            // this.
            bitmap.recycle();

            Intent intent = new Intent(this, PublishPhotoActivity.class);
            intent.setData(Uri.fromFile(mediaFile));
            startActivityForResult(intent, 1001);

        } else {
            showPreviewError();
        }
    }

    @Override
    public void updateOverlayRect(Rect rect) {
        cameraOverlay.showFocus(rect);
    }

    private void showPreviewError() {
        Toast.makeText(this, getText(R.string.toast_error_camera_preview), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every crop writes to the same cache file, so each new crop replaces the previous one.
        Uri cropUri = Uri.fromFile(new File(getCacheDir(), "fontli_crop_image.jpg"));

        if (requestCode == 2000 && resultCode == RESULT_OK) {
            // A picked image is cropped to a square before publishing, and the crop's result comes
            // back with Crop.REQUEST_CROP.
            Crop.of(intent.getData(), cropUri).asSquare().start(this);
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCropResult(resultCode, intent);
        } else if (requestCode == 1001) {

            if (RESULT_OK == resultCode) {
                setResult(resultCode);
                finish();
            } else {

                // Result code 1004 from PublishPhotoActivity is the only failure that gets a
                // message; any other non-OK result only re-enables the camera button.
                if (resultCode == 1004) {
                    Toast.makeText(this, "Unable to process the image.", Toast.LENGTH_SHORT).show();
                }

                if (imgCamera != null) {
                    imgCamera.setEnabled(true);
                }
            }

        }
    }

    private void handleCropResult(int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            Intent i = new Intent(this, PublishPhotoActivity.class);
            i.setData(Crop.getOutput(intent));
            startActivityForResult(i, 1001);
        } else if (resultCode == Crop.RESULT_ERROR) {
            // The crop error result carries its Throwable in the intent.
            Toast.makeText(this, Crop.getError(intent).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTap(Rect focusRect) {
        CameraFragment cameraFragment = (CameraFragment) getFragmentManager().findFragmentById(R.id.camera_fragment);
        cameraFragment.focusOn(focusRect);
    }
}
