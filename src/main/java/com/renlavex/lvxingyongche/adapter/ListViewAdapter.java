/*
 * Holder that exposes a BaseAdapter set through its public adapter field.
 */
package com.renlavex.lvxingyongche.adapter;

import android.widget.BaseAdapter;

public class ListViewAdapter {
    public BaseAdapter adapter;

    public BaseAdapter getBaseAdapter(){
        return adapter;
    }
}
