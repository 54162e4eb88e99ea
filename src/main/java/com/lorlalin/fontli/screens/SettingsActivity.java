/*
 * Hosts the settings screens in one fragment container under a toolbar with a back arrow. onCreate
 * sets the container id before any addFragment call, binds the views, and on a fresh start shows
 * SettingsFragment tagged "settings_home" as the first back-stack entry. addFragment swaps
 * fragments with custom animations, either pushing onto the back stack or clearing it first.
 * onBackPressed finishes the activity when one entry remains, and returns result code 1003 if the
 * settings fragment reports a profile update.
 */
package com.lorlalin.fontli.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.fragments.ChangePasswordFragment;
import com.lorlalin.fontli.fragments.SettingsFragment;

public class SettingsActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Stays 0 until setFragmentContainerId is called; addFragment rejects any value of 0 or below.
     */
    private int fragmentContainerId;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public void onBackStackChanged() {
    }

    void setFragmentContainerId(int fragmentContainerId) {
        this.fragmentContainerId = fragmentContainerId;
    }

    /**
     * Passes a null tag, so the replace below is done without a tag.
     */
    public void addFragment(Fragment fragment, boolean addToBackStack, String BACKSTACK_NAME) {
        addFragment(fragment,addToBackStack, BACKSTACK_NAME, null);
    }

    public void addFragment(Fragment fragment, boolean addToBackStack, String BACKSTACK_NAME, String tag) {
        // Any exception in here, including the missing-container RuntimeException, is only
        // printed, so a failed add leaves the current fragment on screen and the method returns
        // normally.
        try {
            // Check to confirm we have a valid (non-default) container for the fragment
            if (fragmentContainerId <= 0) {
                throw new RuntimeException("must call setFragmentContainerId() with id for container");
            }

            getSupportFragmentManager().addOnBackStackChangedListener(this);
            FragmentTransaction fragmentTransaction;
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.anim_enter,R.anim.anim_exit,R.anim.anim_pop_enter,R.anim.anim_pop_exit);

            if (addToBackStack) {
                fragmentTransaction.addToBackStack(BACKSTACK_NAME);
            } else { // if this is a non-backstack fragment, clear the existing back stack
                try {
                    // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every entry.
                    // The pop is queued before the replace is committed, so
                    // executePendingTransactions below runs it first, then shows the new fragment
                    // on an empty stack.
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (tag != null) {
                fragmentTransaction.replace(fragmentContainerId, fragment, tag);
            } else {
                fragmentTransaction.replace(fragmentContainerId, fragment);
            }
            fragmentTransaction.commit();
            // Running the commit now makes the new fragment findable at once, for example by
            // findFragmentByTag in onBackPressed.
            getSupportFragmentManager().executePendingTransactions();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must come before the addFragment call below; with the id still 0, that call would throw,
        // the exception would be caught, and no fragment would show.
        setFragmentContainerId(R.id.fragment_container);
        ButterKnife.bind(this);
        if(toolbar!=null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        getSupportActionBar().setTitle(R.string.action_settings);
        // With saved state present, the FragmentManager restores the earlier fragments itself, so
        // adding the home fragment again would stack a duplicate.
        if (savedInstanceState == null) {
            addFragment(new SettingsFragment(), true, "settings", "settings_home");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        // Count 1 means only the home SettingsFragment is left. Popping it would leave the
        // container empty, so the activity is finished instead.
        if (backStackCount == 1) {
            SettingsFragment settingsFragment = (SettingsFragment)getSupportFragmentManager().findFragmentByTag("settings_home");
            if((settingsFragment!=null) && (settingsFragment.getProfileUpdated())){
                setResult(1003);
            }
            finish();
        } else if(backStackCount == 2 && getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ChangePasswordFragment){
            FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_changepwd_cancel, R.string.el_changepwd_cancel);
            super.onBackPressed();
        }else{
            super.onBackPressed();
        }
    }
}
