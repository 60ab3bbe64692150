/*
 * Connects a CarpoolingReserveActivity to its inflated layout. bind looks up each required view by
 * resource id and stores nine of them in the activity's fields, cast to each field's declared
 * type. It also attaches a click listener to ten views that forwards every click to the activity's
 * single onClick method, while unbind later clears the nine view fields.
 */
package com.renlavex.lvxingyongche.ui.guest.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renlavex.lvxingyongche.R;

public class CarpoolingReserveActivity$$ViewBinder<T extends CarpoolingReserveActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per activity before any bound field is used; source is the object the views are
   * searched from, and finder decides how that search happens. Lookups run in this fixed order, so
   * the first id missing from the layout stops binding with an exception that carries the quoted
   * description.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.carpooling_reserve_title, "field 'title'");
    // castView converts to whatever type the target's title field declares, so the view in the
    // layout must be of that type or a subtype.
    target.title = finder.castView(view, R.id.carpooling_reserve_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.carpooling_reserve_description, "field 'description'");
    target.description = finder.castView(view, R.id.carpooling_reserve_description, "field 'description'");
    view = finder.findRequiredView(source, R.id.carpooling_reserve_tv_time, "field 'time'");
    target.time = finder.castView(view, R.id.carpooling_reserve_tv_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.carpooling_reserve_tip, "field 'tip'");
    target.tip = finder.castView(view, R.id.carpooling_reserve_tip, "field 'tip'");
    view = finder.findRequiredView(source, R.id.cartypename, "field 'cartypename'");
    target.cartypename = finder.castView(view, R.id.cartypename, "field 'cartypename'");
    view = finder.findRequiredView(source, R.id.total_money, "field 'total_money'");
    target.total_money = finder.castView(view, R.id.total_money, "field 'total_money'");
    view = finder.findRequiredView(source, R.id.num_adult, "field 'num_adult'");
    target.num_adult = finder.castView(view, R.id.num_adult, "field 'num_adult'");
    view = finder.findRequiredView(source, R.id.num_child, "field 'num_child'");
    target.num_child = finder.castView(view, R.id.num_child, "field 'num_child'");
    // This view both fills a field and gets a click listener, which is why its description names
    // the field and the method together.
    view = finder.findRequiredView(source, R.id.selected_indicator, "field 'selected_indicator' and method 'onClick'");
    target.selected_indicator = finder.castView(view, R.id.selected_indicator, "field 'selected_indicator'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.onClick(view);
      }
    });
    // The remaining views are bound only for clicks; no field keeps them, and onClick tells them
    // apart by view id.
    view = finder.findRequiredView(source, R.id.carpooling_reserve_linearLayoutBack, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.carpooling_reserve_right_tv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.carpooling_reserve_btnpub, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.carpooling_reserve_choice_time, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.linear_cartype_choice, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.ad_subract, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.ad_add, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.ch_subract, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.ch_add, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * Only the nine view fields are nulled; the click listeners stay on the views and still call
   * target.onClick if those views get clicked after unbinding.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.description = null;
    target.time = null;
    target.tip = null;
    target.cartypename = null;
    target.total_money = null;
    target.num_adult = null;
    target.num_child = null;
    target.selected_indicator = null;
  }
}
