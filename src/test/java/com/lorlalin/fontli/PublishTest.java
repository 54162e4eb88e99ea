/*
 * Robolectric tests that drive the app's camera, gallery-and-crop and publish screens as a person
 * would, then check the toasts, started intents, activity results and what the server behind
 * FontliRestService now holds. ShadowSensorCamera stands in for the hardware camera: it returns a
 * rotated landscape frame, reports flash and one focus area, and records every parameter set that
 * the app applies. setUp registers a back and a front camera, grants the permissions and enables
 * GPS before each test. The helpers build grey JPEGs with a word on them, find views by their
 * text, and wait for dialogs. They can also hold the app between its upload and its publish call
 * by watching the main looper's queue for a pending Retrofit answer.
 */
package com.lorlalin.fontli;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlalin.fontli.models.data.CollectionTitleModel;
import com.lorlalin.fontli.models.data.FeedModel;
import com.lorlalin.fontli.models.data.FontModel;
import com.lorlalin.fontli.rest.FontliRestService;
import com.lorlalin.fontli.screens.CameraActivity;
import com.lorlalin.fontli.screens.CommentListActivity;
import com.lorlalin.fontli.screens.FontTagActivity;
import com.lorlalin.fontli.screens.HomeActivity;
import com.lorlalin.fontli.screens.PublishPhotoActivity;
import com.lorlalin.fontli.screens.SelectCollectionActivity;
import com.lorlalin.fontli.screens.SelectFontActivity;
import com.lorlalin.fontli.util.UserSession;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 14: the camera, the gallery and its crop, and publishing a post with everything it can carry.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PublishTest.ShadowSensorCamera.class)
public class PublishTest {

    /**
     * Robolectric's camera, which hands back an empty picture: this one takes a 640x480 frame
     * of a sign, and offers flash and a focus area as phone cameras do.
     */
    @Implements(Camera.class)
    public static class ShadowSensorCamera extends ShadowCamera {
        /**
         * The last Parameters the app passed to setParameters; tests read the flash mode and focus
         * areas from it. It is static because tests cannot reach the shadow instance, and nothing
         * here clears it, so it keeps its value across tests and should only be read after the
         * camera screen has applied parameters.
         */
        static Camera.Parameters applied;

        /**
         * The real Camera this shadow stands behind, handed back in the JPEG callback so the app
         * receives its own camera object.
         */
        @RealObject
        Camera camera;

        @Implementation
        protected Camera.Parameters getParameters() {
            // The defaults come from super; adding flash modes and one focus area opens the app's
            // flash toggle and tap-to-focus paths, since a focus-area maximum of 0 means focus
            // areas are unsupported.
            Camera.Parameters parameters = super.getParameters();
            shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON);
            shadowOf(parameters).setMaxNumFocusAreas(1);
            return parameters;
        }

        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            // Recorded after super has stored the parameters, so applied always holds what the
            // camera was last given.
            super.setParameters(parameters);
            applied = parameters;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The back sensor lies across the upright phone: its frame holds the scene turned a quarter.
            android.graphics.Matrix turn = new android.graphics.Matrix();
            // Rotating the upright 480x640 picture by -90 degrees yields a 640x480 landscape
            // frame, matching the back camera's 90 degree orientation registered in setUp. The app
            // must turn it back and cut it square.
            turn.postRotate(-90);
            // Only the JPEG callback is answered, and synchronously; the shutter and raw callbacks
            // are never called.
            jpeg.onPictureTaken(compress(Bitmap.createBitmap(picture(480, 640, "SALE"), 0, 0, 480, 640, turn, true)), camera);
        }
    }

    private Application app;

    @Before
    public void setUp() {
        // Used throughout for system services and for reading the next started activity and the
        // latest toast.
        app = RuntimeEnvironment.getApplication();
        // Camera id 0 faces back, turned 90 degrees, and id 1 faces front, turned 270; the camera
        // test expects the screen to open id 0 first and switch to id 1.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        // Granted up front so the app's permission checks pass without any permission request
        // appearing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // The GPS provider must be enabled for the fix that publish() simulates on it to reach the
        // app.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void cameraSwapsCameraAndFlashFocusesWhereTappedAndCloses() {
        Driver.signUp(Driver.newName("cam"));
        HomeActivity home = Driver.open(HomeActivity.class);
        CameraActivity camera = openCamera(home);
        // The screen opens the back camera with the flash off.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, ShadowSensorCamera.applied.getFlashMode());
        Driver.screenshot(camera, "camera");

        // withText finds the button by its label, so a renamed label string fails here rather than
        // silently clicking nothing.
        Driver.click(withText(camera, R.string.label_flash));
        assertEquals(Camera.Parameters.FLASH_MODE_ON, ShadowSensorCamera.applied.getFlashMode());
        Driver.click(withText(camera, R.string.label_switch_camera));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The front camera takes the flash setting over.
        assertEquals(Camera.Parameters.FLASH_MODE_ON, ShadowSensorCamera.applied.getFlashMode());

        // A tap in the square frame focuses there and draws the green focus box; one on the mask does nothing.
        View overlay = camera.findViewById(R.id.camera_overlay);
        // The square frame starts below the toolbar and is as tall as the overlay is wide. For
        // example, with a 56 px toolbar and a 480 px wide overlay, the first tap lands at y = 556,
        // 20 px below the square, on the mask.
        int frameTop = camera.getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        Driver.tap(overlay, overlay.getWidth() / 2, frameTop + overlay.getWidth() + 20);
        // A tap on the mask sets no focus area and draws no box, so focus areas stay null and no
        // green pixels appear.
        assertNull(ShadowSensorCamera.applied.getFocusAreas());
        assertEquals(0, greenPixels(overlay));
        Driver.tap(overlay, overlay.getWidth() / 2, frameTop + overlay.getWidth() / 2);
        assertEquals(1, ShadowSensorCamera.applied.getFocusAreas().size());
        assertTrue(greenPixels(overlay) > 100);
        // The focus area is centred on the tap, in the camera's -1000..1000 space, and stays inside
        // it for a tap at the frame's edge.
        Rect area = ShadowSensorCamera.applied.getFocusAreas().get(0).rect;
        // The check maps the tap's y from view pixels into -1000..1000. For example, y = 296 on an
        // 800 px tall overlay gives 296 * 2000 / 800 - 1000 = -260. The horizontal centre maps to
        // 0.
        assertTrue(area.toString(), area.contains(0, (frameTop + overlay.getWidth() / 2) * 2000 / overlay.getHeight() - 1000));
        // A tap on the frame's bottom-right pixel would centre the area near +1000; the assertion
        // requires the area to be held inside the bounds, with its right edge between 900 and
        // 1000.
        Driver.tap(overlay, overlay.getWidth() - 1, frameTop + overlay.getWidth() - 1);
        area = ShadowSensorCamera.applied.getFocusAreas().get(0).rect;
        assertTrue(area.toString(), area.right <= 1000 && area.right > 900);

        // Close only finishes the screen; it returns to home without starting anything.
        Driver.click(withText(camera, R.string.label_close));
        assertTrue(camera.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A phone without a camera says so instead.
        ShadowCamera.clearCameraInfo();
        Driver.click(home.findViewById(R.id.camera_action_button));
        assertEquals(app.getString(R.string.camera_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void photosFromCameraAndGalleryArePublishedWithTheirDetailsAndAFollowerSeesBoth() throws IOException {
        String owner = Driver.newName("poster");
        String token = Driver.signUp(owner);
        FontliRestService service = Driver.service();
        String collection = Driver.newName("Shopfronts");
        String tag = Driver.newName("night");
        final String cameraCaption = "Neon sign #" + tag.toUpperCase();
        // The collection exists once a post is in it.
        assertEquals("Success", service.addToCollection(token, Driver.post(token, "first"), collection).execute().body().getStatus());
        HomeActivity home = Driver.open(HomeActivity.class);

        // Camera: the shutter saves a square JPEG under Pictures and opens the publish screen with it.
        CameraActivity camera = openCamera(home);
        View shutter = camera.findViewById(R.id.img_camera);
        Driver.click(shutter);
        // The shutter disables itself after one press so a second press cannot take another
        // picture while the first is saved.
        assertFalse(shutter.isEnabled());
        PublishPhotoActivity publish = (PublishPhotoActivity) Driver.next();
        File photo = new File(publish.getIntent().getData().getPath());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                app.getString(R.string.app_name)), photo.getParentFile());
        // The name carries the date and time of capture as eight and six digits.
        assertTrue(photo.getName(), photo.getName().matches("FONTLI_\\d{8}_\\d{6}\\.jpg"));
        // The saved photo is handed to the media scanner so galleries can list it.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getPath()));
        // The 640x480 frame from the shadow camera must come out square.
        assertSquare(photo);
        String cameraPost = publish(publish, cameraCaption, true, collection, 52.52, 13.405);
        Driver.screenshot(publish, "publish-published");
        // Passing the publish screen's OK result back makes the camera screen finish, and its
        // result then goes back to home.
        Driver.returnResult(publish, camera);
        assertTrue(camera.isFinishing());
        Driver.returnResult(camera, home);
        final HomeActivity ownerHome = home;
        Driver.waitFor("the post in home's feed", new Callable<Boolean>() {
            public Boolean call() {
                return Driver.texts(ownerHome).contains(cameraCaption);
            }
        });

        // Gallery: the picked photo is cropped square by android-crop, then published.
        camera = openCamera(home);
        Driver.click(withText(camera, R.string.label_gallery));
        // The gallery button starts a chooser that wraps a GET_CONTENT request for any image type.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        File picked = new File(app.getCacheDir(), "gallery.jpg");
        write(picked, jpeg(480, 360, "OPEN"));
        // Answering the chooser with a file URI stands in for the person picking that photo.
        shadowOf(camera).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        final CropImageActivity crop = (CropImageActivity) Driver.next();
        // The crop screen shows a dialog while it loads the photo; the crop frame is ready once
        // that dialog is gone.
        Driver.waitFor("the photo in the crop frame", new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Driver.screenshot(crop, "crop");
        Driver.click(crop.findViewById(com.soundcloud.android.crop.R.id.btn_done));
        Driver.waitFor("the crop to be saved", new Callable<Boolean>() {
            public Boolean call() {
                return crop.isFinishing();
            }
        });
        Driver.returnResult(crop, camera);
        publish = (PublishPhotoActivity) Driver.next();
        // The crop writes its square result to a fixed file in the cache, so each gallery crop
        // replaces the last one.
        assertEquals(new File(app.getCacheDir(), "fontli_crop_image.jpg").getPath(), publish.getIntent().getData().getPath());
        assertSquare(new File(publish.getIntent().getData().getPath()));
        // The caption has no space before the hash; the server is expected to insert one, as
        // checked below.
        String galleryPost = publish(publish, "Shop#" + tag + " #Packaging", false, collection, 48.8566, 2.3522);

        // The server holds both posts with what was given.
        FeedModel cameraFeed = service.getPhotoDetails(token, cameraPost).execute().body().getFeedItem();
        assertEquals(cameraCaption, cameraFeed.getCaption());
        assertTrue(cameraFeed.isFontHelp());
        assertEquals("52.52", cameraFeed.getLatitude());
        assertEquals("13.405", cameraFeed.getLongitude());
        assertEquals(collection, cameraFeed.getCollectionList().get(0).getCollectionName());
        FontModel font = cameraFeed.getFontsOrd().get(0);
        assertEquals("Futura PT", font.getFontFamilyName());
        assertEquals("2.5,5.0", font.getCoords());
        FeedModel galleryFeed = service.getPhotoDetails(token, galleryPost).execute().body().getFeedItem();
        // "Shop#tag" comes back as "Shop #tag": a space is put before a hashtag that follows a
        // word.
        assertEquals("Shop #" + tag + " #Packaging", galleryFeed.getCaption());
        assertFalse(galleryFeed.isFontHelp());
        assertEquals("48.8566", galleryFeed.getLatitude());
        assertEquals("2.3522", galleryFeed.getLongitude());
        assertEquals(collection, galleryFeed.getCollectionList().get(0).getCollectionName());
        assertEquals("Futura PT", galleryFeed.getFontsOrd().get(0).getFontFamilyName());
        // The camera caption carries the tag in upper case and the gallery caption in lower case,
        // yet a lower-case search returns both, so tag matching ignores case.
        assertEquals(2, service.getHashTagPhotos(token, tag, "1").execute().body().getResponse().size());
        // The collection holds three photos: the first text post plus the two published here.
        assertEquals(3, CollectionsTest.collection(service, token, collection).getPhotosCount());

        // A follower sees both in the news feed, with caption, collection and font.
        String reader = Driver.signUp(Driver.newName("reader"));
        assertEquals("Success", service.followUser(reader, cameraFeed.getUserId()).execute().body().getStatus());
        final HomeActivity readerHome = Driver.open(HomeActivity.class);
        // The feed is a RecyclerView that fills in asynchronously, so the test waits until all
        // three posts are in its adapter.
        final android.support.v7.widget.RecyclerView feed =
                (android.support.v7.widget.RecyclerView) readerHome.findViewById(R.id.list);
        Driver.waitFor("the news feed", new Callable<Boolean>() {
            public Boolean call() {
                return feed.getAdapter() != null && feed.getAdapter().getItemCount() >= 3;
            }
        });
        // The newest post, from the gallery, is at the top of the feed; the camera post comes
        // second and is shown after scrolling to position 1.
        String first = Driver.texts(readerHome);
        assertTrue(first, first.contains("Shop #" + tag + " #Packaging"));
        assertTrue(first, first.contains(collection));
        assertTrue(first, first.contains("Futura PT"));
        Driver.screenshot(readerHome, "publish-follower-feed");
        feed.scrollToPosition(1);
        Driver.idle();
        String second = Driver.texts(readerHome);
        assertTrue(second, second.contains(cameraCaption));
    }

    @Test
    public void aPhotoTheCropCannotReadShowsTheCropErrorAndOpensNothing() {
        Driver.signUp(Driver.newName("crop"));
        CameraActivity camera = Driver.open(CameraActivity.class);
        Driver.click(withText(camera, R.string.label_gallery));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The picked photo is gone by the time the crop reads it.
        Uri gone = Uri.fromFile(new File(app.getCacheDir(), "deleted.jpg"));
        shadowOf(camera).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(gone));
        CropImageActivity crop = (CropImageActivity) Driver.next();
        // The crop finishes at once with its error result instead of showing the frame.
        assertTrue(crop.isFinishing());
        assertEquals(Crop.RESULT_ERROR, shadowOf(crop).getResultCode());
        Driver.returnResult(crop, camera);
        // The camera screen shows the crop's own error message as a toast, starts nothing, and
        // stays open so another photo can be picked.
        assertEquals(Crop.getError(shadowOf(crop).getResultIntent()).getMessage(), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(camera.isFinishing());
    }

    @Test
    public void publishRefusesAOneCharacterCaptionAndShowsTheSpamDialogs() throws IOException {
        String token = Driver.signUp(Driver.newName("spam"));
        FontliRestService service = Driver.service();

        PublishPhotoActivity publish = openPublish(jpeg(400, 400, "TYPE"));
        ((EditText) publish.findViewById(R.id.caption_text)).setText(" x ");
        shadowOf(publish).clickMenuItem(R.id.action_publish);
        assertEquals(publish.getString(R.string.error_caption_length),
                ((EditText) publish.findViewById(R.id.caption_text)).getError().toString());
        Driver.idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, service.getMyFeeds(token, "1").execute().body().getFeedsModelList().size());

        // Too small to hold type: refused as spam, and the screen closes cancelled.
        publish = openPublish(jpeg(24, 24, null));
        Dialog dialog = publishAndWaitForDialog(publish, "tiny");
        assertDialog(dialog, R.string.spam_status_title, R.string.spam_status_is_spam_message);
        Driver.click(dialog.findViewById(android.R.id.button1));
        assertTrue(publish.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(publish).getResultCode());

        // One flat colour: "not sure", published but held back.
        publish = openPublish(jpeg(200, 200, null));
        dialog = publishAndWaitForDialog(publish, "flat grey");
        assertDialog(dialog, R.string.spam_not_sure_title, R.string.spam_status_not_sure_message);
        List<FeedModel> mine = service.getMyFeeds(token, "1").execute().body().getFeedsModelList();
        assertEquals(1, mine.size());
        assertEquals("flat grey", mine.get(0).getCaption());
        assertFalse(mine.get(0).isApproved());
    }

    @Test
    public void publishAnsweredWithAnErrorOrRefusedSaysSoAndClosesCancelled() throws Exception {
        // Setting error to an HTTP status makes the following server calls answer with it, as the
        // toasts asserted below show, and 0 lets them through; the network is closed in finally so
        // it is released even when an assertion fails.
        final Driver.Network network = new Driver.Network();
        try {
            final String token = Driver.signUp(Driver.newName("refused"));
            // The upload answered with an error: said so, and the screen stays to try again.
            PublishPhotoActivity publish = openPublish(jpeg(400, 400, "TYPE"));
            ((EditText) publish.findViewById(R.id.caption_text)).setText("Shop sign");
            network.error = 500;
            shadowOf(publish).clickMenuItem(R.id.action_publish);
            // When the upload fails, the screen stays open so the post can be tried again.
            Driver.waitForToast("Unable To Upload Image");
            assertFalse(publish.isFinishing());

            // Uploaded, then the publish answered with an error: said so, and closes cancelled.
            network.error = 0;
            // Only the publish call fails here: the upload is answered normally, and the error is
            // switched on before the app handles that answer and goes on to publish.
            publishUploadedThen(publish, new Runnable() {
                public void run() {
                    network.error = 500;
                }
            });
            assertEquals("Publish Failure HTTP 500 Internal Server Error", ShadowToast.getTextOfLatestToast());
            assertTrue(publish.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(publish).getResultCode());

            // Uploaded, then refused as signed out meanwhile: said so, not as published.
            network.error = 0;
            publish = openPublish(jpeg(400, 400, "TYPE"));
            // Signing out between the upload and the publish makes the publish be refused, and it
            // must not be reported as published.
            publishUploadedThen(publish, new Runnable() {
                public void run() {
                    try {
                        Driver.service().signOut(token).execute();
                    } catch (IOException e) {
                        throw new AssertionError(e);
                    }
                }
            });
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast()
                    .startsWith("Unable To Publish. Please try again."));
            assertTrue(publish.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(publish).getResultCode());
        } finally {
            network.close();
        }
    }

    // ---------------------------------------------------------------------------------------

    /**
     * Presses publish; once the upload has answered, and before the app goes on to publish, runs
     * between; then lets the app publish.
     */
    private static void publishUploadedThen(PublishPhotoActivity publish, Runnable between) throws InterruptedException {
        // Pending work is run and old toasts are cleared first, so the final wait sees only a
        // toast raised by this publish.
        Driver.idle();
        ShadowToast.reset();
        shadowOf(publish).clickMenuItem(R.id.action_publish);
        // The wait polls every 5 ms for up to 15 s. The Retrofit answer stays queued on the main
        // looper, and is not run, while this thread is busy sleeping here.
        long end = System.currentTimeMillis() + 15000;
        while (!answerWaiting()) {
            assertTrue("the upload did not answer", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
        // between runs after the upload's answer has arrived but before the app has handled it, so
        // anything it changes applies to the publish call.
        between.run();
        Driver.waitFor("the publish answer", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
    }

    /** Whether the answer to one of the app's server calls waits on the main looper. */
    private static boolean answerWaiting() {
        // The queue's private message list is walked through its mMessages and next fields. The
        // walk holds the queue's lock, which MessageQueue also takes when enqueuing, so the list
        // cannot change mid-walk. An answer is recognised by its callback's class coming from the
        // retrofit2 package.
        android.os.MessageQueue queue = android.os.Looper.getMainLooper().getQueue();
        synchronized (queue) {
            for (android.os.Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null;
                 m = ReflectionHelpers.getField(m, "next")) {
                if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith("retrofit2.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The home screen's camera button starts CameraActivity, which becomes the next activity.
     */
    private CameraActivity openCamera(HomeActivity home) {
        Driver.click(home.findViewById(R.id.camera_action_button));
        return (CameraActivity) Driver.next();
    }

    private PublishPhotoActivity openPublish(byte[] jpeg) throws IOException {
        // The uptime clock names each file, so repeated calls write to different files once the
        // clock has moved on.
        File file = new File(app.getCacheDir(), "publish-" + SystemClock.uptimeMillis() + ".jpg");
        write(file, jpeg);
        return Driver.open(PublishPhotoActivity.class, new Intent(app, PublishPhotoActivity.class).setData(Uri.fromFile(file)));
    }

    private static Dialog publishAndWaitForDialog(PublishPhotoActivity publish, String caption) {
        ((EditText) publish.findViewById(R.id.caption_text)).setText(caption);
        // Whatever dialog is latest before publishing is excluded, so an older dialog cannot
        // match. The answer dialog is the newest showing one with a positive button.
        final Dialog progress = ShadowDialog.getLatestDialog();
        shadowOf(publish).clickMenuItem(R.id.action_publish);
        Driver.waitFor("the spam answer", new Callable<Boolean>() {
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                return latest != null && latest != progress && latest.isShowing()
                        && latest.findViewById(android.R.id.button1) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static void assertDialog(Dialog dialog, int title, int message) {
        // The title and message are looked for among all texts in the dialog's window, since they
        // do not sit in views with fixed ids.
        String texts = textsOf(dialog.getWindow().getDecorView());
        assertTrue(texts, texts.contains(dialog.getContext().getString(title)));
        assertTrue(texts, texts.contains(dialog.getContext().getString(message)));
    }

    /**
     * Fills in and publishes the post as a person would: caption, a font tag at (2.5, 5) on the
     * 0-10 scale, SOS, the collection, and the phone's place. Returns the published photo's id.
     */
    private String publish(final PublishPhotoActivity publish, String caption, boolean sos, String collection,
                           double latitude, double longitude) throws IOException {
        // A fresh GPS fix at the given place is simulated and the looper is idled, so the app
        // holds this place before publishing.
        Location place = new Location(LocationManager.GPS_PROVIDER);
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        place.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(place);
        Driver.idle();

        ((EditText) publish.findViewById(R.id.caption_text)).setText(caption);
        tagFont(publish, "Futura");
        if (sos) {
            Driver.click(publish.findViewById(R.id.sosCheckBoxText));
        }

        // The collection is picked on the select screen, whose grid fills in asynchronously; its
        // result sets the "Added To" label.
        Driver.click(publish.findViewById(R.id.addCollectionLayout));
        SelectCollectionActivity select = (SelectCollectionActivity) Driver.next();
        final GridView grid = (GridView) select.findViewById(android.R.id.list);
        Driver.waitFor("the collections", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null;
            }
        });
        Driver.click(tile(grid, collection));
        shadowOf(select).clickMenuItem(R.id.action_select_font);
        Driver.returnResult(select, publish);
        assertEquals("Added To " + collection, ((TextView) publish.findViewById(R.id.addCollection)).getText().toString());
        Driver.screenshot(publish, "publish");

        // Publishing is done once the after-publish layout shows, with the success toast and the
        // title changed to "Published".
        shadowOf(publish).clickMenuItem(R.id.action_publish);
        Driver.waitFor("the post to be published", new Callable<Boolean>() {
            public Boolean call() {
                return publish.findViewById(R.id.afterPublishLayout).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Post Published successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Published", ((TextView) publish.findViewById(R.id.toolbarTitleTextView)).getText().toString());

        // Share starts a SEND intent, and comment starts the comment list with the new photo's id,
        // which is the only place the test learns that id.
        Driver.click(publish.findViewById(R.id.shareView));
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        Driver.click(publish.findViewById(R.id.commentView));
        Intent comments = shadowOf(app).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
        String id = comments.getStringExtra("PhotoId");
        // The share text is the caption as published, then the post's link.
        FeedModel post = Driver.service()
                .getPhotoDetails(UserSession.INSTANCE.getAuthToken(app), id).execute().body().getFeedItem();
        // The server's caption is used because it may differ from the typed one, as "Shop#"
        // becoming "Shop #" shows.
        assertEquals(post.getCaption() + " " + post.getPermalink(), text);

        // After publishing, the same menu item closes the screen with an OK result.
        shadowOf(publish).clickMenuItem(R.id.action_publish);
        assertTrue(publish.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        return id;
    }

    /**
     * Taps the photo at (2.5, 5) on the tag screen, finds the family by name and picks the first.
     */
    private static void tagFont(PublishPhotoActivity publish, String family) {
        // The tag screen's photo is assumed square and screen-width wide, so a tap at (width/4,
        // width/2) is (2.5, 5) on a 0-10 scale. For example, a width of 480 gives a tap at (120,
        // 240), which is stored as the coordinates "2.5,5.0".
        Driver.click(publish.findViewById(R.id.spot_font));
        FontTagActivity tagScreen = (FontTagActivity) Driver.next();
        View photo = tagScreen.findViewById(R.id.photoLayout);
        int width = FontliApplication.getScreenWidth();
        Driver.tap(photo, width / 4f, width / 2f);
        SelectFontActivity select = (SelectFontActivity) Driver.next();
        AutoCompleteTextView name = (AutoCompleteTextView) select.findViewById(R.id.fontFamilAutoCompleteTextView);
        name.setText(family);
        // The search action on the keyboard starts the family lookup; the list fills in
        // asynchronously.
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView fonts = (ListView) select.findViewById(R.id.fontsListView);
        Driver.waitFor("the font families", new Callable<Boolean>() {
            public Boolean call() {
                return fonts.getAdapter() != null && fonts.getChildCount() > 0;
            }
        });
        // The first family found is chosen, and each screen's select action hands the result back:
        // font to tag screen, then tag screen to publish.
        Driver.click(fonts.getChildAt(0));
        shadowOf(select).clickMenuItem(R.id.action_select_font);
        Driver.returnResult(select, tagScreen);
        shadowOf(tagScreen).clickMenuItem(R.id.action_select_font);
        Driver.returnResult(tagScreen, publish);
    }

    /**
     * Returns the grid cell of the collection with this exact name. setSelection and idling make
     * sure the cell is laid out, and the child index is taken relative to the first visible
     * position. Throws when no collection has that name.
     */
    static View tile(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((CollectionTitleModel) grid.getAdapter().getItem(i)).getCollectionName().equals(name)) {
                grid.setSelection(i);
                Driver.idle();
                return grid.getChildAt(i - grid.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no collection " + name);
    }

    /**
     * Looks up the label's string in the activity's window and fails, naming the text, when no
     * view shows it.
     */
    private static View withText(Activity activity, int text) {
        View view = withText(activity.getWindow().getDecorView(), activity.getString(text));
        assertNotNull(activity.getString(text), view);
        return view;
    }

    /**
     * Depth-first search that returns the first TextView, buttons included, whose whole text
     * equals the given one, or null when none does.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Concatenates every TextView's text in depth-first order, one per line, for searching and for
     * assertion messages.
     */
    private static String textsOf(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Draws the view as the screen shows it now and counts the focus box's green pixels. */
    private static int greenPixels(View view) {
        // The overlay is drawn as it looks now. A pixel counts as focus-box green when green is
        // above 200 and red and blue are below 80, so the camera's 120 grey and yellow, whose red
        // is 255, never count.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int green = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.green(pixel) > 200 && Color.red(pixel) < 80 && Color.blue(pixel) < 80) {
                    green++;
                }
            }
        }
        return green;
    }

    private static void assertSquare(File jpeg) {
        // Only the header is decoded, so the size is read without loading the pixels. The size
        // must be over 100 px and square.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(jpeg.getPath(), bounds);
        assertTrue(bounds.outWidth > 100);
        assertEquals(bounds.outWidth, bounds.outHeight);
    }

    /** A JPEG of the given size: grey, with the word drawn on it when there is one. */
    static byte[] jpeg(int width, int height, String word) {
        return compress(picture(width, height, word));
    }

    /**
     * The picture is grey 120 throughout; with a word it also gets a yellow band over the middle
     * third of the height, from 1/8 to 7/8 of the width, and the word in black. For example, at
     * 400x400 the text size is 100, the band spans x 50..350 and y 133..267, and the word starts
     * at x 67 on baseline 240.
     */
    static Bitmap picture(int width, int height, String word) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(120, 120, 120));
        if (word != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.YELLOW);
            paint.setTextSize(Math.min(width, height) / 4f);
            canvas.drawRect(width / 8f, height / 3f, width * 7 / 8f, height * 2 / 3f, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(word, width / 6f, height * 0.6f, paint);
        }
        return bitmap;
    }

    static byte[] compress(Bitmap bitmap) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // JPEG at quality 90; the bytes are what the app later reads from file or from the camera
        // callback.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Replaces any existing content of the file with the bytes given.
     */
    private static void write(File file, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
    }
}
