/*
 * Hosts the about screen, with an AboutFragment list as the base entry whose FAQ, privacy and
 * terms callbacks each report an event and then swap in a WebViewFragment for a fixed page.
 * showFragment pushes each page onto the back stack so Back returns to the list, while the
 * toolbar's close button ends the activity at any depth.
 */
package com.lorlalin.fontli.screens;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.fragments.AboutFragment;
import com.lorlalin.fontli.fragments.WebViewFragment;

public class AboutActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener, AboutFragment.AboutFragmentListener {


    /**
     * setSupportActionBar must run before getSupportActionBar so the bar read back belongs to this
     * toolbar; its home button then shows the close icon and leads to onSupportNavigateUp.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
        }

        // Not added to the back stack, so the about list is the base entry and Back from it leaves
        // the activity. A recreated activity gets its fragments and back stack back as they were.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new AboutFragment()).commit();
        }

    }



    /**
     * Required by the back stack listener interface; it takes no action on changes.
     */
    public void onBackStackChanged() {

    }


    /**
     * Finishes the activity instead of popping a page, so closing from a web page skips the list
     * as well.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * A replace recorded on the back stack without a name, so one Back undoes exactly this step
     * and restores the previous fragment.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.setCustomAnimations(R.anim.anim_enter, R.anim.anim_exit, R.anim.anim_pop_enter, R.anim.anim_pop_exit);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Logs the event, then hands the page address and title to WebViewFragment under the "url" and
     * "title" keys, which that fragment must read by the same names; the privacy and terms
     * handlers below follow the same steps.
     */
    @Override
    public void onFaqClicked() {

        FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_about_faq, R.string.el_about_faq);
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", "http://api.app.example/faq.html");
        args.putString("title", getString(R.string.lbl_faq));
        fragment.setArguments(args);
        showFragment(fragment);

    }

    @Override
    public void onPrivacyClicked() {
        FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_about_privacy, R.string.el_about_privacy);
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", "http://api.app.example/privacy.html");
        args.putString("title", getString(R.string.str_privacy_policy));
        fragment.setArguments(args);
        showFragment(fragment);
    }

    @Override
    public void onTermsClicked() {
        FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_about_terms, R.string.el_about_terms);
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", "http://api.app.example/terms.html");
        args.putString("title", getString(R.string.str_terms_of_service));
        fragment.setArguments(args);
        showFragment(fragment);
    }
}
