/*
 * Binds eleven views of one list row to a LineprizeFragment.ViewHolder and sends taps on the row's
 * button to the holder's click method. ButterKnife.bind in the holder's constructor reaches bind
 * with the row view as source; bind fills the fields in order, and unbind nulls all eleven.
 */
package com.renlavex.lvxingyongche.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renlavex.lvxingyongche.R;

// Generated code from Butter Knife. Do not modify!
public class LineprizeFragment$ViewHolder$$ViewBinder<T extends com.renlavex.lvxingyongche.ui.fragment.LineprizeFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.car_img, "field 'car_img'");
    target.car_img = finder.castView(view, R.id.car_img, "field 'car_img'");
    view = finder.findRequiredView(source, R.id.carname_txt, "field 'car_name'");
    target.car_name = finder.castView(view, R.id.carname_txt, "field 'car_name'");
    view = finder.findRequiredView(source, R.id.baoche_txt, "field 'baoche_txt'");
    target.baoche_txt = finder.castView(view, R.id.baoche_txt, "field 'baoche_txt'");
    view = finder.findRequiredView(source, R.id.pinche_txt, "field 'pinche_txt'");
    target.pinche_txt = finder.castView(view, R.id.pinche_txt, "field 'pinche_txt'");
    // The button lookup supplies both the field and the listener target, so a row layout without
    // R.id.btn fails here before any listener is set.
    view = finder.findRequiredView(source, R.id.btn, "field 'btn' and method 'click'");
    target.btn = finder.castView(view, R.id.btn, "field 'btn'");
    // DebouncingOnClickListener drops further taps until the current one has been handed on, so a
    // quick double tap reaches click once; the view passed on is the button, whose tag getView
    // sets to the row's JSON object.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.right_img, "field 'right_img'");
    target.right_img = finder.castView(view, R.id.right_img, "field 'right_img'");
    // line is kept as a plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = view;
    view = finder.findRequiredView(source, R.id.showprize_lin, "field 'showprize_lin'");
    target.showprize_lin = finder.castView(view, R.id.showprize_lin, "field 'showprize_lin'");
    view = finder.findRequiredView(source, R.id.bcprize_txt, "field 'bcprize_txt'");
    target.bcprize_txt = finder.castView(view, R.id.bcprize_txt, "field 'bcprize_txt'");
    view = finder.findRequiredView(source, R.id.pcprize_txt, "field 'pcprize_txt'");
    target.pcprize_txt = finder.castView(view, R.id.pcprize_txt, "field 'pcprize_txt'");
    view = finder.findRequiredView(source, R.id.item_lin, "field 'item_lin'");
    target.item_lin = finder.castView(view, R.id.item_lin, "field 'item_lin'");
  }

  /**
   * Only the eleven fields are cleared here; the button keeps the listener set in bind.
   */
  @Override public void unbind(T target) {
    target.car_img = null;
    target.car_name = null;
    target.baoche_txt = null;
    target.pinche_txt = null;
    target.btn = null;
    target.right_img = null;
    target.line = null;
    target.showprize_lin = null;
    target.bcprize_txt = null;
    target.pcprize_txt = null;
    target.item_lin = null;
  }
}
