/*
 * Connects ExamineOrderActivity's bound fields to views in its layout, and releases them again.
 * bind looks up each id in source through finder, casts the view to the field's type and assigns
 * it. back and tvqiangdan also get click listeners that forward to target.onClick. unbind nulls
 * the same fields so the activity stops holding the views.
 */
package com.renlavex.lvxingyongche.ui.driver.my;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renlavex.lvxingyongche.R;

public class ExamineOrderActivity$$ViewBinder<T extends ExamineOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is used only in the error raised when the id is missing from the
    // layout, naming the field and method involved.
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    // The debouncing listener ignores a click that follows another too closely. A quick double tap
    // therefore reaches onClick once, which matters for the grab button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.xingchenggailan, "field 'xingchenggailan'");
    target.xingchenggailan = finder.castView(view, R.id.xingchenggailan, "field 'xingchenggailan'");
    view = finder.findRequiredView(source, R.id.view2, "field 'view2'");
    target.view2 = finder.castView(view, R.id.view2, "field 'view2'");
    view = finder.findRequiredView(source, R.id.tvJourneyTitle, "field 'tvJourneyTitle'");
    target.tvJourneyTitle = finder.castView(view, R.id.tvJourneyTitle, "field 'tvJourneyTitle'");
    view = finder.findRequiredView(source, R.id.tvLuxian, "field 'tvLuxian'");
    target.tvLuxian = finder.castView(view, R.id.tvLuxian, "field 'tvLuxian'");
    view = finder.findRequiredView(source, R.id.tvTianshu, "field 'tvTianshu'");
    target.tvTianshu = finder.castView(view, R.id.tvTianshu, "field 'tvTianshu'");
    view = finder.findRequiredView(source, R.id.tvRenshu, "field 'tvRenshu'");
    target.tvRenshu = finder.castView(view, R.id.tvRenshu, "field 'tvRenshu'");
    view = finder.findRequiredView(source, R.id.tvChexing, "field 'tvChexing'");
    target.tvChexing = finder.castView(view, R.id.tvChexing, "field 'tvChexing'");
    view = finder.findRequiredView(source, R.id.tvRiqi, "field 'tvRiqi'");
    target.tvRiqi = finder.castView(view, R.id.tvRiqi, "field 'tvRiqi'");
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
    view = finder.findRequiredView(source, R.id.tvBeizhu, "field 'tvBeizhu'");
    target.tvBeizhu = finder.castView(view, R.id.tvBeizhu, "field 'tvBeizhu'");
    // Same pattern as back: required lookup, cast, then a debounced forward to onClick, which
    // tells the two apart by view id.
    view = finder.findRequiredView(source, R.id.tvqiangdan, "field 'tvqiangdan' and method 'onClick'");
    target.tvqiangdan = finder.castView(view, R.id.tvqiangdan, "field 'tvqiangdan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay attached to their views.
   */
  @Override
  public void unbind(T target) {
    target.back = null;
    target.xingchenggailan = null;
    target.view2 = null;
    target.tvJourneyTitle = null;
    target.tvLuxian = null;
    target.tvTianshu = null;
    target.tvRenshu = null;
    target.tvChexing = null;
    target.tvRiqi = null;
    target.container = null;
    target.tvBeizhu = null;
    target.tvqiangdan = null;
  }
}
