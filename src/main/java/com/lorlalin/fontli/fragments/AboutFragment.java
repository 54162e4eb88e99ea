/*
 * Shows the About screen and forwards taps on its FAQ, privacy and terms entries to the host
 * activity, which must implement AboutFragmentListener. onAttach stores the host as the listener
 * and onDetach clears it, so each click handler checks for null before forwarding. onCreateView
 * inflates and binds the layout and sets the action bar title. Each resume reports a screen view
 * through FontliApplication.
 */
package com.lorlalin.fontli.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;

/**
 * About page
 */
public class AboutFragment extends Fragment {

    /**
     * Holds a value only between onAttach and onDetach and is null otherwise.
     */
    private AboutFragmentListener listener;

    @Override
    public void onResume() {
        super.onResume();
        FontliApplication.getInstance().sendScreenView(R.string.about_screen);
    }

    @OnClick(R.id.txt_terms)
    public void onTermsClick(View view) {
        if (listener != null) {
            listener.onTermsClicked();
        }
    }

    @OnClick(R.id.txt_privacy)
    public void onPrivacyClick(View view) {
        if (listener != null) {
            listener.onPrivacyClicked();
        }
    }

    @OnClick(R.id.txt_faq)
    public void onFAQClick(View view) {
        if (listener != null) {
            listener.onFaqClicked();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails at once with a RuntimeException whose
        // message names the context.
        if (context instanceof AboutFragmentListener) {
            listener = (AboutFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement AboutFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        // Through the generated binder, this attaches the three text views to the onFAQClick,
        // onPrivacyClick and onTermsClick handlers.
        ButterKnife.bind(this, rootView);
        // The cast assumes the host is an AppCompatActivity that has a support action bar.
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.lbl_about);
        }
        return rootView;
    }

    /**
     * Implemented by the host activity, with one method for each tappable entry on the page.
     */
    public interface AboutFragmentListener {
        void onPrivacyClicked();

        void onFaqClicked();

        void onTermsClicked();
    }
}
