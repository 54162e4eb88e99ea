// Stand-in for the Facebook SDK's Profile: the signed-in Facebook user's id, name and picture, held in
// memory; nobody is signed in until a caller sets the current profile.
package com.facebook;

import android.net.Uri;

public class Profile {

    private static volatile Profile currentProfile;

    private final String id;
    private final String name;
    private final Uri pictureUri;

    public Profile(String id, String name, Uri pictureUri) {
        this.id = id;
        this.name = name;
        this.pictureUri = pictureUri;
    }

    /**
     * Returns the signed-in profile, or null when no one is signed in.
     */
    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The same picture whatever size is asked for.
     */
    public Uri getProfilePictureUri(int width, int height) {
        return pictureUri;
    }
}
