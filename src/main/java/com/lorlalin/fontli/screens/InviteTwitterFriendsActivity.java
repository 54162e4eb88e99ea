/*
 * Hosts InviteTwitterFriendsFragment in content_frame below a toolbar whose up button shows a
 * close icon and finishes the activity.
 */
package com.lorlalin.fontli.screens;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.lorlalin.fontli.R;
import com.lorlalin.fontli.fragments.InviteTwitterFriendsFragment;

public class InviteTwitterFriendsActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_twitter_friends);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
        }

        // replace runs on every onCreate, so after the activity is recreated the restored fragment
        // is swapped for a new instance.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new InviteTwitterFriendsFragment())
                .commit();

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the options menu has no entries.
        return true;
    }
}
