/*
 * Connects CheckedCar_Activity's view fields to the views of its layout and sends clicks to its
 * click method. bind looks each id up in source, casts the view to the field's type and stores it
 * on the target. For the five clickable ids (return, confirm, price sort, rating sort and retry)
 * it also attaches a listener that hands the clicked view to target.click. unbind only clears the
 * twelve fields, so it belongs after bind, and it leaves the listeners on the views.
 */
package com.renlavex.lvxingyongche.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.widget.MyListView;

public class CheckedCar_Activity$$ViewBinder<T extends com.renlavex.lvxingyongche.ui.CheckedCar_Activity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: a missing id stops binding, and the quoted text names the field and
   * method in that failure. The one local view is reused for each id, so its listener must be
   * attached before the next lookup replaces it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.return_img, "field 'return_img' and method 'click'");
    target.return_img = finder.castView(view, R.id.return_img, "field 'return_img'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handed on,
    // so a fast double tap reaches click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sure_txt, "field 'sure_txt' and method 'click'");
    target.sure_txt = finder.castView(view, R.id.sure_txt, "field 'sure_txt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cartype_txt, "field 'cartype_txt'");
    target.cartype_txt = finder.castView(view, R.id.cartype_txt, "field 'cartype_txt'");
    view = finder.findRequiredView(source, R.id.price_rel, "field 'price_rel' and method 'click'");
    target.price_rel = finder.castView(view, R.id.price_rel, "field 'price_rel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.good_rel, "field 'good_rel' and method 'click'");
    target.good_rel = finder.castView(view, R.id.good_rel, "field 'good_rel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.prize_txt, "field 'prize_txt'");
    target.prize_txt = finder.castView(view, R.id.prize_txt, "field 'prize_txt'");
    view = finder.findRequiredView(source, R.id.good_txt, "field 'good_txt'");
    target.good_txt = finder.castView(view, R.id.good_txt, "field 'good_txt'");
    view = finder.findRequiredView(source, R.id.show_lin, "field 'show_lin'");
    target.show_lin = finder.castView(view, R.id.show_lin, "field 'show_lin'");
    // From here on the layout ids differ from the field names: common_swiperefresh feeds
    // swipeRefreshLayout, common_listview feeds show_list, and common_click_retry_tv and
    // common_no_data_iv feed two_try and no_data.
    view = finder.findRequiredView(source, R.id.common_swiperefresh, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.common_swiperefresh, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.common_listview, "field 'show_list'");
    target.show_list = finder.castView(view, R.id.common_listview, "field 'show_list'");
    view = finder.findRequiredView(source, R.id.common_click_retry_tv, "field 'two_try' and method 'click'");
    target.two_try = finder.castView(view, R.id.common_click_retry_tv, "field 'two_try'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.common_no_data_iv, "field 'no_data'");
    target.no_data = finder.castView(view, R.id.common_no_data_iv, "field 'no_data'");
  }

  /**
   * Clears every bound field so the target holds no views after unbind; the click listeners set in
   * bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.return_img = null;
    target.sure_txt = null;
    target.cartype_txt = null;
    target.price_rel = null;
    target.good_rel = null;
    target.prize_txt = null;
    target.good_txt = null;
    target.show_lin = null;
    target.swipeRefreshLayout = null;
    target.show_list = null;
    target.two_try = null;
    target.no_data = null;
  }
}
