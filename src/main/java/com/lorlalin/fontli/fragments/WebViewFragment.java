/*
 * Shows one web page in a WebView built in code, taking the URL and an optional action-bar title
 * from the "url" and "title" arguments. Each onCreateView destroys any previous WebView, builds a
 * new one with JavaScript enabled and loads the URL. The fragment forwards pause and resume to the
 * WebView and destroys it in onDestroy. onDetach also attempts to destroy it through reflection,
 * logging any exception.
 */
package com.lorlalin.fontli.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Field;

public class WebViewFragment extends Fragment {

    private WebView webView;
    private boolean viewActive;
    private String pageUrl;
    private String pageTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            pageUrl = args.getString("url");
            pageTitle = args.getString("title");

        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment instance can outlive its view, so a WebView from an earlier onCreateView is
        // torn down before a new one is made.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        // The title is applied only when one was passed, through the host cast to
        // AppCompatActivity.
        if (getActivity() != null && pageTitle != null) ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(pageTitle);

        webView = new WebView(getActivity());
        WebSettings settings=webView.getSettings();
        // JavaScript is turned on; the SuppressLint annotation silences lint's warning about it.
        settings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        viewActive = true;
        webView.loadUrl(pageUrl);
        return webView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarding the pause lets the WebView suspend its own processing while the fragment is
        // not visible.
        webView.onPause();

    }

    @Override
    public void onResume() {
        // The WebView resumes before the fragment's own resume work runs.
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        viewActive = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            // Clearing the field marks the view as released.
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the web view looked up by field name; failures are only logged
        try {
            // getClass() returns the runtime class, so the field is found only when that class is
            // WebViewFragment itself; in a subclass this throws NoSuchFieldException, which the
            // catch logs.
            Field f = this.getClass().getDeclaredField("webView");
            f.setAccessible(true);
            WebView webView = (WebView) f.get(this);
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
