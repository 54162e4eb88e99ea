/*
 * Runs the first-launch walkthrough: a pager of welcome pages with three radio buttons as position
 * markers and a skip button. Pager swipes check the matching radio, and radio taps move the pager.
 * onSkip records that the walkthrough was seen and then opens the landing or home screen,
 * depending on whether a session token exists.
 */
package com.lorlalin.fontli.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorlalin.fontli.R;
import com.lorlalin.fontli.adapters.WelcomePagerAdapter;
import com.lorlalin.fontli.util.UserSession;

public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.pager) ViewPager mViewPager;

    @BindView(R.id.btn_skip) Button btnSkip;

    WelcomePagerAdapter pagerAdapter;

    /**
     * onPageSelected indexes this array by page position, so it covers positions 0 to 2 only.
     */
    RadioButton[] radioButtons = new RadioButton[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);

        pagerAdapter = new WelcomePagerAdapter(getSupportFragmentManager());

        radioButtons[0] = (RadioButton) findViewById(R.id.rb1);
        radioButtons[1] = (RadioButton) findViewById(R.id.rb2);
        radioButtons[2] = (RadioButton) findViewById(R.id.rb3);

        radioButtons[0].setOnClickListener(this);
        radioButtons[1].setOnClickListener(this);
        radioButtons[2].setOnClickListener(this);

        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                radioButtons[position].setChecked(true);
                // On the last page the skip button becomes the go-to-app button; swiping back
                // doesn't restore the earlier look.
                if (position == 2) {
                    btnSkip.setText(R.string.go_to_app);
                    btnSkip.setTextColor(getResources().getColor(R.color.btn_text_final_color));
                    btnSkip.setBackgroundResource(R.drawable.bk_skip_btn_final);
                }
            }
        });
    }

    @OnClick(R.id.btn_skip)
    void onSkip() {
        // Recorded before leaving, so this screen is marked as seen whichever screen comes next.
        UserSession.INSTANCE.saveFirstTime(false, this);
        Intent intent;
        // No stored auth token means nobody is signed in, so the landing screen opens; otherwise
        // home does.
        if (UserSession.INSTANCE.getAuthToken(this) == null) {
            intent = new Intent(this, LandingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        } else {
            intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        startActivity(intent);
        // Finishing removes the walkthrough, so back doesn't return to it.
        finish();
    }

    @Override
    public void onClick(View view) {
        // Moving the pager fires onPageSelected, which then checks the tapped radio.
        if (view.equals(radioButtons[0])) mViewPager.setCurrentItem(0);
        else if (view.equals(radioButtons[1])) mViewPager.setCurrentItem(1);
        else if (view.equals(radioButtons[2])) mViewPager.setCurrentItem(2);
    }
}
