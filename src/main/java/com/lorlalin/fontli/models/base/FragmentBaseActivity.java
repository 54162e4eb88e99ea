/*
 * Activity base that shows fragments in one container view, either stacked on top with addFragment
 * or swapping the content with replaceFragment. setContainerId must be called before either
 * method, because containerId otherwise stays 0.
 */
package com.lorlalin.fontli.models.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.lorlalin.fontli.R;
import com.lorlalin.fontli.screens.BaseActivity;

public class FragmentBaseActivity extends BaseActivity {

  int containerId;

  public void setContainerId(int containerId) {

    this.containerId = containerId;
  }

  /**
   * Uses commitAllowingStateLoss, so the call does not throw after the activity has saved its
   * state, but the change may not survive a state restore.
   */
  public void addFragment(Fragment fragment, boolean addToBackStack) {

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.setCustomAnimations(R.anim.frag_slide_in, R.anim.frag_slide_out);
    transaction.add(containerId, fragment);
    // The back stack entry has no name, so it can only be popped in order, not by name.
    if (addToBackStack) transaction.addToBackStack(null);
    transaction.commitAllowingStateLoss();
  }

  /**
   * Replaces whatever the container holds, with the same animations and commit as addFragment.
   */
  public void replaceFragment(Fragment fragment, boolean addToBackStack) {

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.setCustomAnimations(R.anim.frag_slide_in, R.anim.frag_slide_out);
    transaction.replace(containerId, fragment);
    if (addToBackStack) transaction.addToBackStack(null);
    transaction.commitAllowingStateLoss();
  }
}
