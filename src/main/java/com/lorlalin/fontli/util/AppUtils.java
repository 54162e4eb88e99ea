/*
 * Stateless Android helpers used across screens. They cover device and network checks, display
 * formatting of counts and relative times, and launching the followers or likers list screen with
 * its extras. They also handle the keyboard, view backgrounds and unit conversions. Each method is
 * static and works only on its arguments and the platform services reached through the given
 * Context, so calls share no state.
 */
package com.lorlalin.fontli.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lorlalin.fontli.models.data.FontModel;
import com.lorlalin.fontli.screens.UserFollowersLikesListActivity;

import java.util.Date;
import java.util.Random;

public class AppUtils {

    public static String getAndroidId(Context context){
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * True when the ConnectivityManager reports any active network info; a missing service counts
     * as no network.
     */
    public static boolean isNetworkAvailable(Activity context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null;
    }

    public static boolean hasCamera() {
        return Camera.getNumberOfCameras() > 0;
    }

    /**
     * Counts above 1000 are shown in whole thousands by integer division, so 1500 gives "1K" and
     * 2999 gives "2K", while exactly 1000 stays "1000".
     */
    public static String formatCount(int count) {
        return count > 1000 ? count / 1000 + "K" : String.valueOf(count);
    }

    /**
     * Colours the first length characters white, so length must not exceed the text length or
     * setSpan throws. A null input yields a single space, so a TextView still receives some text.
     */
    public static Spannable createWhiteSpan(CharSequence search, int length) {
        if (search != null) {
            Spannable spanText = new SpannableString(search);
            spanText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spanText;
        } else {
            return new SpannableString(" ");
        }
    }

    @SuppressWarnings("all")
    public static String timeAgo(Date date) {
        String ret = null;
        // Difference in milliseconds; a date in the future makes it negative.
        long diff = new Date().getTime() - date.getTime();

        if (diff < 0) {
            ret = "not yet";

        } else if (diff < 1L * 60L * 1000L) {
            ret = "just now";

        } else if (diff < 2L * 60L * 1000L) {
            ret = "a minute ago";

        } else if (diff < 59L * 60L * 1000L) {
            // Between 2 and 59 minutes the text shows whole minutes, e.g. 150,000 ms / 60,000
            // gives "2 minutes ago".
            ret = diff / (60L * 1000L) + " minutes ago";

        } else if (diff < 1L * 90L * 60L * 1000L) {
            ret = "an hour ago";

        } else if (diff < 24L * 60L * 60L * 1000L) {
            // From 90 minutes up to a day, hours are truncated, so 150 minutes gives "2 hours
            // ago".
            ret = diff / (60L * 60L * 1000L) + " hours ago";

        } else if (diff < 2L * 24L * 60L * 60L * 1000L) {
            ret = "yesterday";

        } else if (diff < 30L * 24L * 60L * 60L * 1000L) {
            // Days are truncated the same way, so 3.5 days reads "3 days ago".
            ret = diff / (24L * 60L * 60L * 1000L) + " days ago";

        } else if (diff < 12L * 30L * 24L * 60L * 60L * 1000L) {

            // Months are counted in 30-day blocks, so 45 days gives 1 and reads "one month ago".
            long month = diff / (30L * 24L * 60L * 60L * 1000L);
            if (month <= 1)
                ret = "one month ago";
            else
                ret = month + " months ago";

        } else {
            // Years divide by 365 days while this branch starts at 360 days, so anything under 730
            // days gives 0 or 1 and reads "one year ago".
            long year = diff / (365L * 24L * 60L * 60L * 1000L);
            if (year <= 1)
                ret = "one year ago";
            else
                ret = year + " years ago";
        }
        return ret;
    }

    /**
     * Opens UserFollowersLikesListActivity in follower mode. The ScreenKey value selects the list
     * that screen loads, and the user id and photo URL travel as string extras.
     */
    public static void openFollowersScreen(Context context, String followerLikerScreenType, String userId, String imageUrl) {
        Intent intent = new Intent(context, UserFollowersLikesListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("ScreenKey", "UserFollowersScreen");
        bundle.putString("FollowerLikerScreenTypeKey", followerLikerScreenType);
        bundle.putString("PhotoURL", imageUrl);
        bundle.putString("UserId", userId);
        startActivityWithExtras(intent, context, bundle);
    }

    /**
     * Opens the same activity in likers mode, with the post keyed by feedId instead of UserId.
     */
    public static void openFeedLikersScreen(Context context, String feedId, String thumbImageUrl) {
        Intent intent = new Intent(context, UserFollowersLikesListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("ScreenKey", "FeedLikersScreen");
        bundle.putString("PhotoURL", thumbImageUrl);
        bundle.putString("feedId", feedId);
        startActivityWithExtras(intent, context, bundle);
    }

    /**
     * Attaches the bundle before starting, so the target screen reads these extras from the intent
     * that launched it.
     */
    static void startActivityWithExtras(Intent intent, Context context, Bundle bundle) {
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * Uses the view's window token, so the view must be attached to a window for the keyboard to
     * close.
     */
    public static void hideKeyboard(Activity context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setBackgroundBitmap(Activity context, View view, Bitmap bitmap) {
        BitmapDrawable background = new BitmapDrawable(context.getResources(), bitmap);

        // setBackground exists only from Jelly Bean onward, so older versions use
        // setBackgroundDrawable. @TargetApi silences the lint check on the newer call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(background);
        } else {
            view.setBackground(background);
        }

    }


    public static boolean isExternalStorageMounted() {
        // returns true if external storage is mounted otherwise false
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Walks the ContextWrapper chain because a view's context can be a wrapper around the
     * Activity. Returns null when no Activity is found in the chain.
     */
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    /**
     * True only when the sub font name is non-null and non-empty.
     */
    public static boolean hasSubFontName(FontModel model) {
        return !(model.getSubFontName() == null || model.getSubFontName().length() == 0);
    }

    /**
     * Builds size characters from a fresh Random; a size of zero returns an empty string.
     */
    public static String randomString(int size) {
        Random random = new Random();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < size; i++) {
            // Printable characters from ' ' onwards
            char c = (char) (random.nextInt(96) + ' ');
            builder.append(c);
        }

        return builder.toString();
    }

    /**
     * Rounds to the nearest pixel, e.g. 16 dp at density 1.5 gives 24 px.
     */
    public static int dpToPx(Context context, float dp) {
        // Converts dp to px for the current density
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Removes every character matched by \s, which includes tabs and newlines as well as spaces.
     */
    public static String removeWhitespace(String s) {
        return s.replaceAll("\\s", "");
    }
}
