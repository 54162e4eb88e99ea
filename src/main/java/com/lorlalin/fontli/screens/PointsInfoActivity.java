/*
 * Shows a static points information screen by inflating one layout, with no state or behaviour
 * beyond that.
 */
package com.lorlalin.fontli.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorlalin.fontli.R;

public class PointsInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_info);
    }
}
