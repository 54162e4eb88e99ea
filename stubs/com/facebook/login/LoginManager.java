// Stand-in for the Facebook SDK's LoginManager: there is no Facebook here, so its login signs in the
// account this phone holds, as the system property "facebook.account" names it ("ID:NAME"), as the
// current Profile (no picture: there is no Facebook to serve one); with no such setting the login is
// cancelled. Logging out clears the signed-in Profile.
package com.facebook.login;

import android.app.Activity;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String[] account = System.getProperty("facebook.account", "").split(":", 2);
        if (account.length < 2) {
            callback.onCancel();
            return;
        }
        Profile.setCurrentProfile(new Profile(account[0], account[1], Uri.EMPTY));
        callback.onSuccess(new LoginResult());
    }

    public void logOut() {
        Profile.setCurrentProfile(null);
    }
}
