/*
 * Contract for supplying the view shown at a given tab position.
 */
package com.renlavex.lvxingyongche.adapter;

import android.view.View;

public abstract interface TabsAdapter {
  
  public abstract View getView(int position);
}
