/*
 * Shows the signed-in user's updates as a web page inside a WebView, below a toolbar whose back
 * arrow acts like the system back button. The page address is built from the app's base URL and
 * the URL-encoded session auth token. A progress indicator is shown before the load and hidden
 * when the page finishes. Links to profiles or photos open native screens instead of loading in
 * the view. The WebView follows the activity's pause, resume and destroy calls and is released on
 * destroy.
 */
package com.lorlalin.fontli.screens;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.util.ErrorLogger;
import com.lorlalin.fontli.util.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NotificationsActivity extends BaseActivity {

    @BindView(R.id.wv_updates)
    WebView webView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        ButterKnife.bind(this);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            getSupportActionBar().setTitle(getString(R.string.lbl_notifications));
        }

        // The client has to be set before loadUrl so that the first page's finish callback hides
        // the progress indicator started just below.
        webView.setWebViewClient(new NotificationWebViewClient());

        webView.getSettings().setJavaScriptEnabled(true);
        showProgress();

        // The auth token goes into the query string, so it is URL-encoded first; for example a
        // space becomes '+'. If encoding throws, the error is logged and the raw token is used as
        // is.
        String loadURl = UserSession.INSTANCE.getAuthToken(this);

        try {
            loadURl = URLEncoder.encode(loadURl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            ErrorLogger.log("Error while encoding URL");
        }

        // Produces the base URL followed by "my_updates?auth_token=" and the trimmed encoded
        // token.
        loadURl = TextUtils.concat(FontliApplication.getFontliUrl(), "my_updates",
                "?auth_token=", loadURl.trim()).toString();
        webView.loadUrl(loadURl);
    }

    private String urlProfilePrefix;
    private String urlPhotoPrefix;
    private String urlFontPrefix;

    /**
     * Routes a tapped link by its prefix, so only profile and photo links leave the web view.
     * Every other link, and every page load, goes through the default handling.
     */
    private class NotificationWebViewClient extends WebViewClient {
        // Profile and photo links are opened in the app's own screens
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The prefix fields are re-read from string resources on every link tap, so a tap
            // never sees stale values.
            urlProfilePrefix = getString(R.string.template_http_openprofile);
            urlPhotoPrefix = getString(R.string.template_http_openphoto);
            urlFontPrefix = getString(R.string.template_http_openfont);
            if (url.startsWith(urlProfilePrefix)) {
                // Whatever follows the prefix is taken as the id; with a prefix P and the URL P +
                // "42", userId is "42".
                String userId = url.substring(urlProfilePrefix.length(), url.length());
                UserProfileActivity.start(NotificationsActivity.this, "unknown", userId);
                return true;
            } else if (url.startsWith(urlPhotoPrefix)) {
                String photoId = url.substring(urlPhotoPrefix.length(), url.length());
                FeedDetailFontList.start(NotificationsActivity.this, photoId, false);
                return true;
            }

            // Any URL that matches neither prefix gets the base class result, so the WebView loads
            // it itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Called for every page that finishes, including pages reached through links later on,
            // not just the first load.
            hideProgress();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // Child views are removed and the WebView is destroyed before super.onDestroy to release
        // its resources. The field is then set to null so the null checks in onPause and onResume
        // skip it afterwards.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
