/*
 * Attaches each view of the order-payment layout to its matching field on a GuestOrderPayActivity,
 * and later detaches them. bind looks up every view by ID, casts it to the field's type and
 * assigns it. For the back row, the three payment-method rows and the pay button, it also installs
 * a click listener that forwards to the target's single onClick, so all of those clicks go through
 * one switch on the view ID. unbind clears the same fields.
 */
package com.renlavex.lvxingyongche.ui.guest.my;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renlavex.lvxingyongche.R;

public class GuestOrderPayActivity$$ViewBinder<T extends com.renlavex.lvxingyongche.ui.guest.my.GuestOrderPayActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local view variable is reused for every lookup, because each field's cast is done right
    // after its own lookup.
    View view;
    // findRequiredView fails fast when the ID is absent from source, and the quoted description
    // names the field and method in that error. The description also mentions 'onClick' here
    // because this view gets a click listener below.
    view = finder.findRequiredView(source, R.id.activity_guest_order_pay_back_layout, "field 'gBackLinearLayout' and method 'onClick'");
    target.gBackLinearLayout = finder.castView(view, R.id.activity_guest_order_pay_back_layout, "field 'gBackLinearLayout'");
    // DebouncingOnClickListener ignores a second click that arrives before the previous one has
    // been released, so a quick double tap reaches onClick once. The target is captured as final
    // so the listener can call it later.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display-only text views are bound without listeners, and their descriptions name just the
    // field.
    view = finder.findRequiredView(source, R.id.activity_guest_order_pay_price_tv, "field 'mPriceTextView'");
    target.mPriceTextView = finder.castView(view, R.id.activity_guest_order_pay_price_tv, "field 'mPriceTextView'");
    view = finder.findRequiredView(source, R.id.activity_guest_order_pay_travelprice_tv, "field 'mOrderPriceTextView'");
    target.mOrderPriceTextView = finder.castView(view, R.id.activity_guest_order_pay_travelprice_tv, "field 'mOrderPriceTextView'");
    view = finder.findRequiredView(source, R.id.activity_guest_order_pay_traveltitle_tv, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.activity_guest_order_pay_traveltitle_tv, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.activity_guest_order_pay_traveldate_tv, "field 'mDateTextView'");
    target.mDateTextView = finder.castView(view, R.id.activity_guest_order_pay_traveldate_tv, "field 'mDateTextView'");
    view = finder.findRequiredView(source, R.id.activity_guest_order_pay_cartype_tv, "field 'mCarTypeTextView'");
    target.mCarTypeTextView = finder.castView(view, R.id.activity_guest_order_pay_cartype_tv, "field 'mCarTypeTextView'");
    view = finder.findRequiredView(source, R.id.activity_guest_order_pay_personnum_tv, "field 'mPersonNumTextView'");
    target.mPersonNumTextView = finder.castView(view, R.id.activity_guest_order_pay_personnum_tv, "field 'mPersonNumTextView'");
    view = finder.findRequiredView(source, R.id.activity_guest_order_pay_tip_tv, "field 'mTipTextView'");
    target.mTipTextView = finder.castView(view, R.id.activity_guest_order_pay_tip_tv, "field 'mTipTextView'");
    view = finder.findRequiredView(source, R.id.activity_guest_order_pay_hintprice_tv, "field 'mHintPriceTextView'");
    target.mHintPriceTextView = finder.castView(view, R.id.activity_guest_order_pay_hintprice_tv, "field 'mHintPriceTextView'");
    view = finder.findRequiredView(source, R.id.activity_guest_order_pay_balance_tv, "field 'mBalanceTextView'");
    target.mBalanceTextView = finder.castView(view, R.id.activity_guest_order_pay_balance_tv, "field 'mBalanceTextView'");
    view = finder.findRequiredView(source, R.id.activity_guest_order_pay_wxbalance_tv, "field 'mWXBalanceTextView'");
    target.mWXBalanceTextView = finder.castView(view, R.id.activity_guest_order_pay_wxbalance_tv, "field 'mWXBalanceTextView'");
    view = finder.findRequiredView(source, R.id.activity_guest_order_pay_zfbbalance_tv, "field 'mZFBBalanceTextView'");
    target.mZFBBalanceTextView = finder.castView(view, R.id.activity_guest_order_pay_zfbbalance_tv, "field 'mZFBBalanceTextView'");
    // The three payment-method rows (balance, WeChat, Alipay) all route to the same onClick. The
    // activity tells them apart by view ID.
    view = finder.findRequiredView(source, R.id.activity_guest_order_pay_balance_layout, "field 'mBalanceLayout' and method 'onClick'");
    target.mBalanceLayout = finder.castView(view, R.id.activity_guest_order_pay_balance_layout, "field 'mBalanceLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_guest_order_pay_wxbalance_layout, "field 'mWXBalanceLayout' and method 'onClick'");
    target.mWXBalanceLayout = finder.castView(view, R.id.activity_guest_order_pay_wxbalance_layout, "field 'mWXBalanceLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_guest_order_pay_zfbbalance_layout, "field 'mZFBBalanceLayout' and method 'onClick'");
    target.mZFBBalanceLayout = finder.castView(view, R.id.activity_guest_order_pay_zfbbalance_layout, "field 'mZFBBalanceLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_guest_order_pay_balance_iv, "field 'mBalanceImageView'");
    target.mBalanceImageView = finder.castView(view, R.id.activity_guest_order_pay_balance_iv, "field 'mBalanceImageView'");
    view = finder.findRequiredView(source, R.id.activity_guest_order_pay_wxbalance_iv, "field 'mWXBalanceImageView'");
    target.mWXBalanceImageView = finder.castView(view, R.id.activity_guest_order_pay_wxbalance_iv, "field 'mWXBalanceImageView'");
    view = finder.findRequiredView(source, R.id.activity_guest_order_pay_zfbbalance_iv, "field 'mZFBBalanceImageView'");
    target.mZFBBalanceImageView = finder.castView(view, R.id.activity_guest_order_pay_zfbbalance_iv, "field 'mZFBBalanceImageView'");
    // The pay button shares the same forwarding, so a debounced tap starts at most one payment
    // attempt per click.
    view = finder.findRequiredView(source, R.id.activity_guest_order_pay_paybtn, "field 'mPayButton' and method 'onClick'");
    target.mPayButton = finder.castView(view, R.id.activity_guest_order_pay_paybtn, "field 'mPayButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls every bound field so the activity keeps no references to its views after unbinding. The
   * listeners set in bind are not removed here.
   */
  @Override
  public void unbind(T target) {
    // The fields are cleared in the same order they were bound, one line per @Bind field.
    target.gBackLinearLayout = null;
    target.mPriceTextView = null;
    target.mOrderPriceTextView = null;
    target.mTitleTextView = null;
    target.mDateTextView = null;
    target.mCarTypeTextView = null;
    target.mPersonNumTextView = null;
    target.mTipTextView = null;
    target.mHintPriceTextView = null;
    target.mBalanceTextView = null;
    target.mWXBalanceTextView = null;
    target.mZFBBalanceTextView = null;
    target.mBalanceLayout = null;
    target.mWXBalanceLayout = null;
    target.mZFBBalanceLayout = null;
    target.mBalanceImageView = null;
    target.mWXBalanceImageView = null;
    target.mZFBBalanceImageView = null;
    target.mPayButton = null;
  }
}
