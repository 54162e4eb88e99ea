/*
 * Empty abstract BaseAdapter that HashTagAdapter and UserListAdapter extend.
 */
package com.lorlalin.fontli.adapters;

import android.widget.BaseAdapter;

public abstract class FeedBaseAdapter extends BaseAdapter {
}
