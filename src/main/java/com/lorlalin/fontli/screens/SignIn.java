package com.lorlalin.fontli.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorlalin.fontli.R;

/**
 * Shows only the sign-in layout, with no binding or logic.
 */
public class SignIn extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
    }
}
