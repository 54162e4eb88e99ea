/*
 * Shows one welcome page: a title, a description, an image and a background colour. newInstance
 * stores four resource ids in the arguments bundle under fixed keys, and onCreateView inflates the
 * layout, binds the views, then reads those same keys back to fill them in. The keys in the two
 * methods must match exactly.
 */
package com.lorlalin.fontli.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorlalin.fontli.R;

public class WelcomeFragment extends Fragment {

  @BindView(R.id.iv_screenshot) ImageView ivScreenShot;
  @BindView(R.id.txt_desc) TextView txtDesc;
  @BindView(R.id.txt_desc_title) TextView txtDescTitle;

  /**
   * All four parameters are resource ids, not text or colour values: the title and description go
   * to setText(int), which looks them up as string resources.
   */
  public static WelcomeFragment newInstance(int mDescriptionTitle, int mDescription, int mImage,
      int mBackgroundColor) {

    WelcomeFragment fragment = new WelcomeFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("description_title", mDescriptionTitle);
    bundle.putInt("description", mDescription);
    bundle.putInt("image", mImage);
    bundle.putInt("color", mBackgroundColor);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_welcome, container, false);
    // Binding must come before the setText and setImageResource calls, since the view fields stay
    // null until it runs.
    ButterKnife.bind(this, view);
    // The fragment must have been created through newInstance, because a fragment with no
    // arguments gets a null bundle here and the getInt calls below fail.
    Bundle bundle = getArguments();
    txtDescTitle.setText(bundle.getInt("description_title"));
    txtDesc.setText(bundle.getInt("description"));
    ivScreenShot.setImageResource(bundle.getInt("image"));
    ivScreenShot.setBackgroundResource(bundle.getInt("color"));

    return view;
  }
}
