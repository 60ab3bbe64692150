/*
 * Connects the booking screen's views to the activity. bind looks up each required view by id in
 * the source and casts it into the matching target field. For six ids it also attaches a debounced
 * click listener that forwards the clicked view to target.onClick, where the activity switches on
 * the id. unbind clears the seven view fields again.
 */
package com.renlavex.lvxingyongche.ui.guest.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renlavex.lvxingyongche.R;

/**
 * T can be the activity or a subclass of it, so one binder serves both.
 */
public class CharterReserveActivity$$ViewBinder<T extends com.renlavex.lvxingyongche.ui.guest.activity.CharterReserveActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is what the finder puts in its error when the layout has no view with
    // this id; every lookup in bind is required, not optional.
    view = finder.findRequiredView(source, R.id.charter_reserve_title, "field 'title'");
    target.title = finder.castView(view, R.id.charter_reserve_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.charter_reserve_description, "field 'description'");
    target.description = finder.castView(view, R.id.charter_reserve_description, "field 'description'");
    view = finder.findRequiredView(source, R.id.charter_reserve_tv_time, "field 'time'");
    target.time = finder.castView(view, R.id.charter_reserve_tv_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.charter_reserve_tip, "field 'tip'");
    target.tip = finder.castView(view, R.id.charter_reserve_tip, "field 'tip'");
    // selected_indicator is the only view that both fills a field and receives clicks, so its
    // lookup description names both.
    view = finder.findRequiredView(source, R.id.selected_indicator, "field 'selected_indicator' and method 'onClick'");
    target.selected_indicator = finder.castView(view, R.id.selected_indicator, "field 'selected_indicator'");
    // ButterKnife's debouncing listener drops a second click that arrives before the first one has
    // been handled, so a double tap fires onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.total_money, "field 'total_money'");
    target.total_money = finder.castView(view, R.id.total_money, "field 'total_money'");
    view = finder.findRequiredView(source, R.id.cartypename, "field 'cartypename'");
    target.cartypename = finder.castView(view, R.id.cartypename, "field 'cartypename'");
    // The back bar and the other remaining ids get only a click listener and no field, so unbind
    // has nothing of theirs to clear.
    view = finder.findRequiredView(source, R.id.charter_reserve_linearLayoutBack, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.charter_reserve_right_tv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.charter_reserve_btnpub, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.charter_reserve_choice_time, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.linear_cartype_choice, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the view fields are reset here; the listeners set in bind stay on their views.
   */
  @Override
  public void unbind(T target) {
    target.title = null;
    target.description = null;
    target.time = null;
    target.tip = null;
    target.selected_indicator = null;
    target.total_money = null;
    target.cartypename = null;
  }
}
