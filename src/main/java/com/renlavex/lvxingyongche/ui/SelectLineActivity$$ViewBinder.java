/*
 * Looks up each view the SelectLineActivity layout must contain, stores it in the matching field
 * of the activity, and connects two of those views to the activity's click method, while unbind
 * sets the same fields back to null. Because each lookup goes through findRequiredView against
 * views that already exist, bind has to run after setContentView, and an id missing from the
 * layout makes binding fail for the whole activity.
 */
package com.renlavex.lvxingyongche.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renlavex.lvxingyongche.R;

public class SelectLineActivity$$ViewBinder<T extends SelectLineActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.select_edt, "field 'select_edt'");
    target.select_edt = finder.castView(view, R.id.select_edt, "field 'select_edt'");
    // The cancel text and the retry text both call the same click(View) method, which chooses what
    // to do by view id. The debouncing listener ignores repeated taps that arrive before the
    // previous click has been handled.
    view = finder.findRequiredView(source, R.id.cancle_txt, "field 'cancle_txt' and method 'click'");
    target.cancle_txt = finder.castView(view, R.id.cancle_txt, "field 'cancle_txt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lin, "field 'lin'");
    target.lin = finder.castView(view, R.id.lin, "field 'lin'");
    view = finder.findRequiredView(source, R.id.tag_lin, "field 'tag_lin'");
    target.tag_lin = finder.castView(view, R.id.tag_lin, "field 'tag_lin'");
    // search_list, no_data, click_try and swipeRefresh bind to the shared common_* ids rather than
    // to ids named after the fields.
    view = finder.findRequiredView(source, R.id.common_listview, "field 'search_list'");
    target.search_list = finder.castView(view, R.id.common_listview, "field 'search_list'");
    view = finder.findRequiredView(source, R.id.history_list, "field 'history_list'");
    target.history_list = finder.castView(view, R.id.history_list, "field 'history_list'");
    view = finder.findRequiredView(source, R.id.common_no_data_iv, "field 'no_data'");
    target.no_data = finder.castView(view, R.id.common_no_data_iv, "field 'no_data'");
    view = finder.findRequiredView(source, R.id.common_click_retry_tv, "field 'click_try' and method 'click'");
    target.click_try = finder.castView(view, R.id.common_click_retry_tv, "field 'click_try'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.common_swiperefresh, "field 'swipeRefresh'");
    target.swipeRefresh = finder.castView(view, R.id.common_swiperefresh, "field 'swipeRefresh'");
  }

  /**
   * Clears every field that bind set, so the activity no longer holds these views after unbinding.
   * The click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.select_edt = null;
    target.cancle_txt = null;
    target.lin = null;
    target.tag_lin = null;
    target.search_list = null;
    target.history_list = null;
    target.no_data = null;
    target.click_try = null;
    target.swipeRefresh = null;
  }
}
