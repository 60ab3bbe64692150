/*
 * Connects the layout's views to the fields of DingzhilvxingActivity and routes clicks to its
 * single onClick handler. bind looks up each view by resource id in the given source, casts it to
 * the field's declared type and stores it on the target. Six of the fifteen views also get a click
 * listener that forwards to target.onClick, which tells them apart by view id. unbind clears the
 * same fifteen fields, so it belongs after bind, once the views are no longer needed.
 */
package com.renlavex.lvxingyongche.ui.guest.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.widget.EditTextContent;

public class DingzhilvxingActivity$$ViewBinder<T extends com.renlavex.lvxingyongche.ui.guest.activity.DingzhilvxingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, so a layout that lacks any of these ids makes
   * binding fail at once instead of leaving a null field. The quoted text names the field (and
   * method) for that error message. The one local view variable is reused for each lookup, so each
   * listener has to be attached before view is reassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.carpooling_reserve_back, "field 'carpoolingReserveBack'");
    // castView checks that the found view really has the field's type, so a mismatch between
    // layout and field fails here instead of at a later use.
    target.carpoolingReserveBack = (ImageView) finder.castView(view, R.id.carpooling_reserve_back, "field 'carpoolingReserveBack'");
    view = (View) finder.findRequiredView(source, R.id.carpooling_reserve_linearLayoutBack, "field 'carpoolingReserveLinearLayoutBack' and method 'onClick'");
    target.carpoolingReserveLinearLayoutBack = (LinearLayout) finder.castView(view, R.id.carpooling_reserve_linearLayoutBack, "field 'carpoolingReserveLinearLayoutBack'");
    // ButterKnife's DebouncingOnClickListener keeps rapid repeat taps from each reaching onClick,
    // which here covers the back area.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // The clicked view is passed through unchanged, and the activity's switch on its id
          // picks the action.
          target.onClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.carpooling_reserve_right_tv, "field 'carpoolingReserveRightTv'");
    target.carpoolingReserveRightTv = (TextView) finder.castView(view, R.id.carpooling_reserve_right_tv, "field 'carpoolingReserveRightTv'");
    view = (View) finder.findRequiredView(source, R.id.carpooling_reserve_rlayoutTitle, "field 'carpoolingReserveRlayoutTitle'");
    target.carpoolingReserveRlayoutTitle = (RelativeLayout) finder.castView(view, R.id.carpooling_reserve_rlayoutTitle, "field 'carpoolingReserveRlayoutTitle'");
    view = (View) finder.findRequiredView(source, R.id.carpooling_reserve_tv_luxian, "field 'carpoolingReserveTvLuxian'");
    target.carpoolingReserveTvLuxian = (TextView) finder.castView(view, R.id.carpooling_reserve_tv_luxian, "field 'carpoolingReserveTvLuxian'");
    view = (View) finder.findRequiredView(source, R.id.carpooling_reserve_choice_luxian, "field 'carpoolingReserveChoiceLuxian' and method 'onClick'");
    target.carpoolingReserveChoiceLuxian = (LinearLayout) finder.castView(view, R.id.carpooling_reserve_choice_luxian, "field 'carpoolingReserveChoiceLuxian'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.carpooling_reserve_tv_time, "field 'carpoolingReserveTvTime'");
    target.carpoolingReserveTvTime = (TextView) finder.castView(view, R.id.carpooling_reserve_tv_time, "field 'carpoolingReserveTvTime'");
    view = (View) finder.findRequiredView(source, R.id.carpooling_reserve_choice_time, "field 'carpoolingReserveChoiceTime' and method 'onClick'");
    target.carpoolingReserveChoiceTime = (LinearLayout) finder.castView(view, R.id.carpooling_reserve_choice_time, "field 'carpoolingReserveChoiceTime'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.cartypename, "field 'cartypename'");
    target.cartypename = (TextView) finder.castView(view, R.id.cartypename, "field 'cartypename'");
    view = (View) finder.findRequiredView(source, R.id.linear_cartype_choice, "field 'linearCartypeChoice' and method 'onClick'");
    target.linearCartypeChoice = (LinearLayout) finder.castView(view, R.id.linear_cartype_choice, "field 'linearCartypeChoice'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.tvRenshu, "field 'tvRenshu'");
    target.tvRenshu = (EditText) finder.castView(view, R.id.tvRenshu, "field 'tvRenshu'");
    view = (View) finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = (LinearLayout) finder.castView(view, R.id.container, "field 'container'");
    view = (View) finder.findRequiredView(source, R.id.tianjiaxingcheng, "field 'tianjiaxingcheng' and method 'onClick'");
    target.tianjiaxingcheng = (TextView) finder.castView(view, R.id.tianjiaxingcheng, "field 'tianjiaxingcheng'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.edit_beizhu, "field 'editBeizhu'");
    target.editBeizhu = (EditTextContent) finder.castView(view, R.id.edit_beizhu, "field 'editBeizhu'");
    view = (View) finder.findRequiredView(source, R.id.tv_fabuxingcheng, "field 'tvFabuxingcheng' and method 'onClick'");
    target.tvFabuxingcheng = (TextView) finder.castView(view, R.id.tv_fabuxingcheng, "field 'tvFabuxingcheng'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Drops the target's references to every bound view. The listeners set in bind stay on the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.carpoolingReserveBack = null;
    target.carpoolingReserveLinearLayoutBack = null;
    target.carpoolingReserveRightTv = null;
    target.carpoolingReserveRlayoutTitle = null;
    target.carpoolingReserveTvLuxian = null;
    target.carpoolingReserveChoiceLuxian = null;
    target.carpoolingReserveTvTime = null;
    target.carpoolingReserveChoiceTime = null;
    target.cartypename = null;
    target.linearCartypeChoice = null;
    target.tvRenshu = null;
    target.container = null;
    target.tianjiaxingcheng = null;
    target.editBeizhu = null;
    target.tvFabuxingcheng = null;
  }
}
