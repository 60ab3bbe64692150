/*
 * Copies views from the inflated IndentUserActivity layout into its @Bind fields, and later clears
 * them. ButterKnife.bind(this) in the activity's onCreate runs bind once; each lookup and cast
 * happens in field order, so the first missing or wrongly typed view stops binding there. unbind
 * resets the same 17 fields to null.
 */
package com.renlavex.lvxingyongche.ui.guest.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.widget.HorizontalListView;
import com.renlavex.lvxingyongche.widget.RoundImageView;

/**
 * ButterKnife binder for IndentUserActivity. Every field is required, so bind throws if the layout
 * lacks any of these ids. Note the crossed names: id driver_vehicle fills driver_vehicle_layout,
 * and id driver_vehicle_user fills driver_vehicle.
 */
public class IndentUserActivity$$ViewBinder<T extends IndentUserActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Looks up each id in source and casts it to the declared field type. The generic bound T
   * extends IndentUserActivity lets the binder write the package-private fields directly.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup; only the field assignment keeps each view.
    View view;
    // The quoted text names the target field, not the id, so a lookup or cast error points at the
    // Java field.
    view = finder.findRequiredView(source, R.id.account_tv0, "field 'tv_income'");
    target.tv_income = finder.castView(view, R.id.account_tv0, "field 'tv_income'");
    view = finder.findRequiredView(source, R.id.account_tv1, "field 'tv_spending'");
    target.tv_spending = finder.castView(view, R.id.account_tv1, "field 'tv_spending'");
    view = finder.findRequiredView(source, R.id.driver_evaluate, "field 'driver_evaluate'");
    target.driver_evaluate = finder.castView(view, R.id.driver_evaluate, "field 'driver_evaluate'");
    view = finder.findRequiredView(source, R.id.driver_user, "field 'driver_user'");
    target.driver_user = finder.castView(view, R.id.driver_user, "field 'driver_user'");
    view = finder.findRequiredView(source, R.id.driver_age, "field 'driver_age'");
    target.driver_age = finder.castView(view, R.id.driver_age, "field 'driver_age'");
    view = finder.findRequiredView(source, R.id.driver_man, "field 'driver_man'");
    target.driver_man = finder.castView(view, R.id.driver_man, "field 'driver_man'");
    view = finder.findRequiredView(source, R.id.driver_time, "field 'driver_time'");
    target.driver_time = finder.castView(view, R.id.driver_time, "field 'driver_time'");
    // The id suffix _user and the field name differ here; the error text uses the field name
    // driver_vehicle.
    view = finder.findRequiredView(source, R.id.driver_vehicle_user, "field 'driver_vehicle'");
    target.driver_vehicle = finder.castView(view, R.id.driver_vehicle_user, "field 'driver_vehicle'");
    view = finder.findRequiredView(source, R.id.driver_type, "field 'driver_type'");
    target.driver_type = finder.castView(view, R.id.driver_type, "field 'driver_type'");
    // tab and view_gone are declared as plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.account_tab0, "field 'tab'");
    target.tab = view;
    view = finder.findRequiredView(source, R.id.driver_vehicle, "field 'driver_vehicle_layout'");
    target.driver_vehicle_layout = finder.castView(view, R.id.driver_vehicle, "field 'driver_vehicle_layout'");
    view = finder.findRequiredView(source, R.id.account_linearLayoutBack, "field 'Back'");
    target.Back = finder.castView(view, R.id.account_linearLayoutBack, "field 'Back'");
    view = finder.findRequiredView(source, R.id.account_viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.account_viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.view_gone, "field 'view_gone'");
    target.view_gone = view;
    view = finder.findRequiredView(source, R.id.user_picture, "field 'user_picture'");
    target.user_picture = finder.castView(view, R.id.user_picture, "field 'user_picture'");
    view = finder.findRequiredView(source, R.id.horizontalListView, "field 'hListView'");
    target.hListView = finder.castView(view, R.id.horizontalListView, "field 'hListView'");
    // Last lookup; the activity's onCreate code that runs after ButterKnife.bind relies on all 17
    // fields being set by this point.
    view = finder.findRequiredView(source, R.id.account_TextView02, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.account_TextView02, "field 'mTitleTextView'");
  }

  /**
   * Nulls exactly the fields bind set, so the binder keeps no views after unbind.
   */
  @Override
  public void unbind(T target) {
    target.tv_income = null;
    target.tv_spending = null;
    target.driver_evaluate = null;
    target.driver_user = null;
    target.driver_age = null;
    target.driver_man = null;
    target.driver_time = null;
    target.driver_vehicle = null;
    target.driver_type = null;
    target.tab = null;
    target.driver_vehicle_layout = null;
    target.Back = null;
    target.viewPager = null;
    target.view_gone = null;
    target.user_picture = null;
    target.hListView = null;
    target.mTitleTextView = null;
  }
}
