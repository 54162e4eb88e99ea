/*
 * Runs the home screen: a tabbed ViewPager with a title bar, a notification badge, a floating
 * action menu and a first-run tutorial overlay. onCreate binds the views and fills the pager,
 * wires tab changes to the title and to screen tracking, starts GCM registration when needed and
 * shows the tutorial once, keyed by a shared-preferences flag. onResume refreshes the badge, first
 * from the cached count and then from the server. The camera button goes through runtime
 * permissions before it opens CameraActivity. A local broadcast about a deleted feed item is
 * forwarded to the pager adapter.
 */
package com.lorlalin.fontli.screens;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.adapters.SectionsPagerAdapter;
import com.lorlalin.fontli.util.AppUtils;
import com.lorlalin.fontli.util.ErrorLogger;
import com.lorlalin.fontli.util.TabIcons;
import com.lorlalin.fontli.util.TutorialOverlay;
import com.lorlalin.fontli.util.UserSession;
import com.lorlalin.fontli.rest.response.FontliResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends BaseActivity {

    /**
     * Static and assigned in onCreate. The static enable and disable methods, and every other use
     * of the menu, need onCreate to have run first, and each new HomeActivity instance replaces
     * the reference.
     */
    protected static FloatingActionMenu fabMenu;
    /**
     * Kept so that onActivityResult can re-attach the same adapter and the profile receiver can
     * update its fragments.
     */
    private SectionsPagerAdapter pagerAdapter;

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txt_notification)
    TextView txtNotification;
    @BindView(R.id.camera_action_button)
    protected View cameraActionButton;
    @BindView(R.id.deeptypes_fab)
    protected FloatingActionButton deepTypesFab;
    @BindView(R.id.tutorialScreen)
    protected FrameLayout tutorialScreen;
    @BindView(R.id.screen1)
    protected RelativeLayout tutorialScreen1;
    @BindView(R.id.screen2)
    protected LinearLayout tutorialScreen2;
    @BindView(R.id.step_1_desc)
    protected TextView step1;
    @BindView(R.id.step_2_desc)
    protected TextView step2;
    @BindView(R.id.step_3_desc)
    protected TextView step3;
    @BindView(R.id.step_4_desc)
    protected TextView step4;
    @BindView(R.id.homeLayout)
    protected RelativeLayout homeLayout;


    int tabPadding;
    /**
     * Shared between setupGcm and the registration task, which creates the client if it is still
     * null.
     */
    private GoogleCloudMessaging gcmClient;
    private String tag;
    {
        // This block runs in textual order with the field initializers, before the constructor
        // body. It gives the final cameraPermissionRequestCode its only assignment, 124, which is
        // the code that onRequestPermissionsResult checks for.
        tag = HomeActivity.class.getSimpleName();
        cameraPermissionRequestCode = 124;
    }
    private TutorialOverlay tutorialOverlay;
    /**
     * At most one registration runs at a time: registerGcm cancels any earlier task before it
     * starts a new one, and onDestroy cancels the current one.
     */
    private RegistrationTask registrationTask;
    private final int cameraPermissionRequestCode;
    private int[] tabIcons = {R.drawable.ic_tab_feed, R.drawable.ic_tab_collection, R.drawable.ic_tab_sos,
            R.drawable.ic_tab_profile};

    /**
     * CLEAR_TASK together with NEW_TASK removes the activities already in the task, so the new
     * home screen becomes the task's root.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * Shows the tutorial only on the first run. The is_tut_shown flag starts false and is set to
     * true here before the overlay appears, so even a tutorial that is interrupted is not shown
     * again.
     */
    private void showTutorialIfNeeded() {
        SharedPreferences tutorialPrefs = getSharedPreferences("is_tutorial_shown", MODE_PRIVATE);
        boolean isTutShown = tutorialPrefs.getBoolean("is_tut_shown", false);
        // Show Tutorial
        if(!isTutShown) {
            // An already open menu is left as it is; a closed one gets the add icon and is opened
            // with animation.
            if (!fabMenu.isOpened()) {
                fabMenu.getMenuIconView().setImageResource(R.drawable.ic_add_white_24dp);
                fabMenu.open(true);
            }
            // Update the flag
            SharedPreferences.Editor editor = getSharedPreferences("is_tutorial_shown",MODE_PRIVATE).edit();
            editor.putBoolean("is_tut_shown",true);
            // apply writes to disk in the background, but the in-memory value changes at once, so
            // a later read in this process already sees true.
            editor.apply();
            // Start Tutorial Overlay
            setupTutorialOverlay();
            // Page one is shown and page two is INVISIBLE, which keeps its space in the layout;
            // onPage1SeeMorePressed swaps the two.
            tutorialScreen.setVisibility(View.VISIBLE);
            tutorialScreen1.setVisibility(View.VISIBLE);
            tutorialScreen2.setVisibility(View.INVISIBLE);
            // Update Font for Tutorial Texts
            Typeface font = Typeface.createFromAsset( getAssets(), "fonts/casino_hand.ttf");
            step1.setTypeface(font);
            step2.setTypeface(font);
            step3.setTypeface(font);
            step4.setTypeface(font);
        } else {
            // On later runs GONE takes the tutorial out of the layout entirely, unlike the
            // INVISIBLE that the skip buttons use.
            tutorialScreen.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.text5)
    void onPage1SkipPressed() {
        // Hides the whole tutorial container, including both pages; the container still takes its
        // space.
        tutorialScreen.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.text4)
    void onPage1SeeMorePressed() {
        // tutorialOverlay is only set by the layout callback in setupTutorialOverlay, so this
        // relies on that callback having run. Page two is then moved in front of its siblings.
        tutorialOverlay.hideTutorial();
        tutorialScreen1.setVisibility(View.INVISIBLE);
        tutorialScreen2.setVisibility(View.VISIBLE);
        tutorialScreen2.bringToFront();
    }

    @OnClick(R.id.skip2_btn)
    void onPage2SkipPressed() {
        // Same effect as the skip button on page one.
        tutorialScreen.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.try_now_btn)
    void onTryNowPressed() {
        tutorialScreen.setVisibility(View.INVISIBLE);
        // Opens DeepTypeListActivity, the same screen that deepTypesFab opens.
        startActivity(new Intent(getApplicationContext(), DeepTypeListActivity.class));
    }

    /**
     * The overlay is built in a global-layout callback, so deepTypesFab and tutorialScreen have
     * been measured and placed first. The listener removes itself through deepTypesFab's observer.
     */
    private void setupTutorialOverlay() {
        findViewById(R.id.tutorialScreen).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override public void onGlobalLayout() {
                        deepTypesFab.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        tutorialOverlay = new TutorialOverlay(getApplicationContext(), deepTypesFab, tutorialScreen );
                        tutorialOverlay.showTutorial();
                        // After showTutorial runs, page one is brought in front of its siblings,
                        // and then the logo is shown.
                        tutorialScreen1.bringToFront();
                        tutorialOverlay.showLogo();
                    }
                } );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refactor_activity_homescreen);
        // Must follow setContentView, because it looks up views in the inflated layout; every
        // @BindView field is null before this call.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // fabMenu is found by hand because it is a static field. It must be set before
        // enableFabMenu or disableFabMenu, setupFabElevation and showTutorialIfNeeded use it.
        fabMenu = (FloatingActionMenu) findViewById(R.id.fab_menu);
        // For logged-out users the menu is hidden without animation.
        if (UserSession.INSTANCE.isLoggedIn(this)) {
            enableFabMenu();
        } else {
            disableFabMenu();
        }
        pagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        TabIcons.bindTabLayout(tabLayout, viewPager);
        // A limit of 4 keeps up to four pages on each side of the current one alive, so switching
        // between the four tabs never destroys a page.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Only positions 0 to 2 have a title and a tracked screen; selecting position 3 keeps
            // the previous title and sends no screen view.
            public void onPageSelected(int position) {
                trackScreen(position);
                updateTitle(position);
                // getHeight() times 0 is 0, so every page change animates the toolbar's
                // translationY back to 0.
                toolbar.animate().translationY(toolbar.getHeight() * 0).setInterpolator(new AccelerateInterpolator()).start();
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        // ViewPager does not call onPageSelected for the initial page, so the first title is set
        // here; tracking for that page happens in onResume.
        updateTitle(0);
        tabPadding = getResources().getDimensionPixelOffset(R.dimen.tab_padding);

        // setupGcm may call finish() when Play Services cannot be fixed by the user, but onCreate
        // still carries on with the remaining setup.
        setupGcm();
        setupFabElevation();

        cameraActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From Android M on, permissions are granted at runtime, so the click goes through
                // requestCameraPermissions; older versions check for a camera at once. Every path
                // opens CameraActivity with request code 1001.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestCameraPermissions();
                } else {
                    if(AppUtils.hasCamera()) {
                        Intent i = new Intent(HomeActivity.this, CameraActivity.class);
                        startActivityForResult(i, 1001);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.camera_not_available), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        deepTypesFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), DeepTypeListActivity.class);
                startActivity(i);
            }
        });


        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(profileDirtyReceiver,
                new IntentFilter("com.lorlalin.fontli.FILTER_PROFILE_DIRTY"));

        // Called last, after the tutorial views are bound and fabMenu has been set.
        showTutorialIfNeeded();
    }

    private void setupFabElevation() {
        //Set Elevation for FAB
        float elevation = getResources().getDimension(R.dimen.appbar_default_elevation) + 1;
        ViewCompat.setElevation(fabMenu, AppUtils.dpToPx(this, elevation));
        fabMenu.setClosedOnTouchOutside(true);
        setupFabAnimations();
    }

    /**
     * Builds the icon toggle. Both axes shrink from 1.0 to 0.2 in 50 ms and then grow back to 1.0
     * in 150 ms, about 200 ms in all. OvershootInterpolator(2), set on the whole AnimatorSet,
     * applies to every child animator, so each phase runs slightly past its end value before
     * settling.
     */
    private void setupFabAnimations() {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(fabMenu.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(fabMenu.getMenuIconView(), "scaleY", 1.0f, 0.2f);

        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(fabMenu.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(fabMenu.getMenuIconView(), "scaleY", 0.2f, 1.0f);

        scaleOutX.setDuration(50);
        scaleOutY.setDuration(50);

        scaleInX.setDuration(150);
        scaleInY.setDuration(150);

        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The icon is swapped at the start of the grow phase, while it is at 20% scale, so
                // the change is hardly visible. The choice follows fabMenu.isOpened().
                fabMenu.getMenuIconView().setImageResource(fabMenu.isOpened() ? R.drawable.icon_close : R.drawable.ic_add_white_24dp);
            }
        });

        set.play(scaleOutX).with(scaleOutY);
        // The grow pair is chained after scaleOutX; both shrink animators last 50 ms, so growing
        // starts once both have ended.
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        set.setInterpolator(new OvershootInterpolator(2));

        fabMenu.setIconToggleAnimatorSet(set);
    }

    /**
     * Maps pages 0, 1 and 2 to three screen names; any other position sends nothing.
     */
    private void trackScreen(int position) {
        if (position == 0) {
            FontliApplication.getInstance().sendScreenView(R.string.home_screen);
        } else if (position == 1) {
            FontliApplication.getInstance().sendScreenView(R.string.collections_screen);
        } else if (position == 2) {
            FontliApplication.getInstance().sendScreenView(R.string.profile_screen);
        }
    }

    @OnClick(R.id.img_search)
    void onSearchClick() {
        Intent i = new Intent(this, SearchActivity.class);
        startActivity(i);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This tests the result code, not the request code. Any child that finishes with result
        // 1000 makes this activity finish and pass 1000 on to its own caller, so a chain of
        // screens can close together. RESULT_OK is -1, so the two checks never both match.
        if (resultCode == 1000) {
            setResult(1000);
            finish();
        }
        if (resultCode == RESULT_OK) {
            // Setting the same adapter again makes the ViewPager rebuild its pages from it; the
            // pager then jumps to the first page and sets its title.
            viewPager.setAdapter(pagerAdapter);
            try {
                viewPager.setCurrentItem(0);
                updateTitle(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateTitle(int position) {
        if (position == 0) {
            titleTextView.setText("News Feed");
        } else if (position == 1) {
            titleTextView.setText("Discover");
        } else if (position == 2) {
            titleTextView.setText("Profile");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, for whichever page is showing.
        trackScreen(viewPager.getCurrentItem());
        // The cached count is shown first, so the badge is filled before the request below
        // returns.
        updateNotificationBadge();

        // Retrofit delivers both callbacks on the main thread, so they can update txtNotification
        // directly. A null body, such as on an error response, leaves the stored count as it was,
        // and the badge is refreshed in every case.
        FontliApplication.getInstance()
                .getFontliService()
                .getNotificationCount(UserSession.INSTANCE.getAuthToken(this))
                .enqueue(new Callback<FontliResponse>() {
                    @Override
                    public void onResponse(Call<FontliResponse> call, Response<FontliResponse> response) {
                        FontliResponse fontliResponse = response.body();
                        if (fontliResponse != null) {
                            UserSession.INSTANCE.saveNotificationCount(fontliResponse.getNotificationCount(), HomeActivity.this);
                        }
                        updateNotificationBadge();
                    }

                    @Override
                    public void onFailure(Call<FontliResponse> call, Throwable t) {
                        updateNotificationBadge();
                    }
                });

        // An open menu is closed without animation, and its icon is reset to the add icon by hand.
        if (fabMenu.isOpened()) {
            fabMenu.close(false);
            fabMenu.getMenuIconView().setImageResource(R.drawable.ic_add_white_24dp);
        }

    }

    /**
     * Reads UserSession's cached count. The text is set even when the badge is hidden, and a count
     * of zero or less hides it; for example, a saved count of 3 shows "3" and 0 hides the badge.
     */
    public void updateNotificationBadge() {
        long notificationCount = UserSession.INSTANCE.getNotificationCount(this);
        txtNotification.setText(String.valueOf(notificationCount));
        if (notificationCount > 0) {
            txtNotification.setVisibility(View.VISIBLE);
        } else {
            txtNotification.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.txt_notification)
    public void viewNotifications(View view) {
        Intent i = new Intent(this, NotificationsActivity.class);
        startActivity(i);
    }

    // Registers with GCM while the network is available and reports the id to the server.
    private class RegistrationTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Loops while the network is up, trying once a second. It stops on a non-null id, on
            // cancellation or when the sleep is interrupted, and cancel(true) interrupts the
            // worker thread. If the network drops first, gcmId stays null and nothing is sent.
            String gcmId = null;
            final int RETRY_DELAY_MS = 1000;

            while (AppUtils.isNetworkAvailable(HomeActivity.this)) {
                gcmId = registerWithGcm();
                if(gcmId != null || isCancelled()) break;

                try {
                    Thread.sleep(RETRY_DELAY_MS);
                } catch (InterruptedException e) {
                    break;
                }
            }

            if (gcmId != null) {
                // Inform server
                FontliResponse response;
                try {
                    // execute() runs the call synchronously, which is allowed here on the
                    // background thread. Any failure, including a network error, is logged and
                    // treated as no response.
                    response = FontliApplication.getInstance()
                            .getFontliService()
                            .updateGCMRegId(
                                    UserSession.INSTANCE.getAuthToken(HomeActivity.this),
                                    gcmId)
                            .execute()
                            .body();
                } catch (Exception e) {
                    ErrorLogger.log("Error receiving data from server");
                    response = null;
                }

                // The id and app version are saved only when the server answers Success. Otherwise
                // nothing is stored, so setupGcm starts registration again on the next onCreate.
                if(response != null && response.getStatus().equals("Success")) {
                    // Saving GCM id
                    UserSession.INSTANCE.saveGcmId(gcmId, HomeActivity.this);
                    // Saving Version No
                    UserSession.INSTANCE.saveVersionNo(getAppVersionCode(), HomeActivity.this);
                }
            }

            return null;
        }

        private String registerWithGcm() {
            // Reuses the activity's client and creates one if none exists yet.
            if (gcmClient == null) {
                gcmClient = GoogleCloudMessaging.getInstance(HomeActivity.this);
            }

            String gcmId = null;

            try {
                String GOOGLE_PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";
                gcmId = gcmClient.register(GOOGLE_PROJECT_NUMBER);
            } catch (IOException e) {
                ErrorLogger.log("Error registering for GCM");
            }

            return gcmId;
        }
    }

    private void setupGcm() {
        // Registration is needed when no id is stored or the stored app version differs from the
        // current one; for example, an id saved under version 5 is renewed once the app is at
        // version 6. Without Play Services nothing is attempted.
        if (checkPlayServices()) {
            // Check device for Play Services APK.
            gcmClient = GoogleCloudMessaging.getInstance(this);
            String gcmId = UserSession.INSTANCE.getGcmId(this);
            int versionNo = UserSession.INSTANCE.getVersionNo(this);

            if (gcmId.isEmpty() || versionNo != getAppVersionCode()) {
                registerGcm();
            }
        }
    }

    /**
     * Returns true only on SUCCESS. A problem the user can fix shows Play Services' error dialog
     * with request code 9000, and any other problem finishes the activity; both cases return
     * false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        9000).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * The app's own package is always installed, so NameNotFoundException is not expected here and
     * is rethrown unchecked.
     */
    private int getAppVersionCode() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private void registerGcm() {
        if (registrationTask != null) {
            // cancel(true) also interrupts the old task's sleep, so its retry loop ends before the
            // new task starts.
            registrationTask.cancel(true);
            registrationTask = null;
        }
        registrationTask = new RegistrationTask();
        registrationTask.execute();
    }

    @Override
    protected void onDestroy() {
        if (registrationTask != null) {
            // Interrupting the task ends its retry loop while it sleeps, so the loop does not keep
            // going after the activity is gone.
            registrationTask.cancel(true);
            registrationTask = null;

        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(profileDirtyReceiver);
        super.onDestroy();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // grantResults is not read. All three permissions are checked again, and the camera opens
        // only if every one is granted; if any is denied nothing more happens. Other request codes
        // go to the superclass.
        if(requestCode == cameraPermissionRequestCode){
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if(AppUtils.hasCamera()) {
                    Intent i = new Intent(this, CameraActivity.class);
                    startActivityForResult(i, 1001);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.camera_not_available), Toast.LENGTH_SHORT).show();
                }
            }
        }else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Collects every permission that is not yet granted among camera, storage and location. If
     * none is missing it goes straight to the camera check; otherwise a dialog lists their labels
     * and its OK button requests them together. For example, with camera and location missing, the
     * request is [CAMERA, ACCESS_FINE_LOCATION] and the message reads "You need to grant access to
     * Camera, Location".
     */
    public void requestCameraPermissions(){
        List<String> cannotRequest = new ArrayList<>();
        final List<String> permissions = new ArrayList<>();
        // A label is added exactly when its permission is queued, because the helper returns false
        // only after it appends the permission.
        if (!addPermissionIfMissing(permissions, android.Manifest.permission.CAMERA)) {
            cannotRequest.add("Camera");
        }
        if (!addPermissionIfMissing(permissions, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            cannotRequest.add("Storage");
        }
        if (!addPermissionIfMissing(permissions, Manifest.permission.ACCESS_FINE_LOCATION)) {
            cannotRequest.add("Location");
        }
        if (permissions.size() > 0) {
            if (cannotRequest.size() > 0) {
                // Starts with the first label and adds ", " plus each later label.
                String message = "You need to grant access to " + cannotRequest.get(0);
                for (int i = 1; i < cannotRequest.size(); i++) {
                    message = message + ", " + cannotRequest.get(i);
                }
                showPermissionRationale(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(HomeActivity.this, permissions.toArray(new String[permissions.size()]), cameraPermissionRequestCode);
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), cameraPermissionRequestCode);
            }
        }else{
            if(AppUtils.hasCamera()) {
                Intent i = new Intent(this, CameraActivity.class);
                startActivityForResult(i, 1001);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.camera_not_available), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Appends the permission and returns false when it is not granted; returns true and leaves the
     * list unchanged when it is.
     */
    private boolean addPermissionIfMissing(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            return false;
        }

        return true;
    }

    // Shows the message in a dialog; "OK" runs the listener.
    private void showPermissionRationale(String permissionRationale, DialogInterface.OnClickListener listener) {
        // Cancel only closes the dialog, and no permission is requested.
        new AlertDialog.Builder(this, R.style.AppTheme_Alert)
                .setMessage(permissionRationale)
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Created along with the activity instance, so it already exists when onCreate registers it.
     * Only intents whose message extra is feed_deleted are acted on; their userName and
     * createdDate extras are passed to the adapter's updateFragments.
     */
    private BroadcastReceiver profileDirtyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            if("feed_deleted".equals(message)) {
                String userName = intent.getStringExtra("userName");
                String createdDate = intent.getStringExtra("createdDate");
                pagerAdapter.updateFragments(userName, createdDate);
            }
        }
    };

    /**
     * Hides the menu without animation. Both this and enableFabMenu need onCreate to have set
     * fabMenu.
     */
    public static void disableFabMenu () {
        fabMenu.hideMenu(false);
    }

    public static void enableFabMenu () {
        // Shows the menu with animation.
        fabMenu.showMenu(true);
    }

    @Override
    public void onBackPressed() {
        // With the menu open, back only closes it with animation; the next back press leaves
        // through the default handling.
        if(fabMenu.isOpened()){
            fabMenu.close(true);
        }else{
            super.onBackPressed();
        }
    }
}
