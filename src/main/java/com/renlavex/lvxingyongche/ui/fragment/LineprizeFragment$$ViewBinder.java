/*
 * Connects views of the fragment's inflated layout to five fields of LineprizeFragment, then
 * clears them again. ButterKnife.bind(this, view) in the fragment's onCreateView reaches bind,
 * which looks up each id under the given source and casts the view to the field's declared type;
 * unbind sets the same five fields to null.
 */
package com.renlavex.lvxingyongche.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.widget.MyListView;

// Generated code from Butter Knife. Do not modify!
public class LineprizeFragment$$ViewBinder<T extends com.renlavex.lvxingyongche.ui.fragment.LineprizeFragment> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, so all five ids must exist in the layout the
    // fragment inflates; the quoted text names the field in that error.
    view = finder.findRequiredView(source, R.id.rlNoNet, "field 'rlNoNet'");
    target.rlNoNet = finder.castView(view, R.id.rlNoNet, "field 'rlNoNet'");
    view = finder.findRequiredView(source, R.id.common_no_data_iv, "field 'rlRefresh'");
    target.rlRefresh = finder.castView(view, R.id.common_no_data_iv, "field 'rlRefresh'");
    view = finder.findRequiredView(source, R.id.common_click_retry_tv, "field 'two_try'");
    target.two_try = finder.castView(view, R.id.common_click_retry_tv, "field 'two_try'");
    view = finder.findRequiredView(source, R.id.common_swiperefresh, "field 'swipeRefresh'");
    target.swipeRefresh = finder.castView(view, R.id.common_swiperefresh, "field 'swipeRefresh'");
    view = finder.findRequiredView(source, R.id.common_listview, "field 'common_list'");
    target.common_list = finder.castView(view, R.id.common_listview, "field 'common_list'");
  }

  @Override public void unbind(T target) {
    target.rlNoNet = null;
    target.rlRefresh = null;
    target.two_try = null;
    target.swipeRefresh = null;
    target.common_list = null;
  }
}
