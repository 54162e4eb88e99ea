/*
 * Base fragment class that carries a package-visible `index` field, starting at zero.
 */
package com.lorlalin.fontli.fragments;

import android.support.v4.app.Fragment;

public class HomeBaseFragment extends Fragment {
    int index = 0;
}
