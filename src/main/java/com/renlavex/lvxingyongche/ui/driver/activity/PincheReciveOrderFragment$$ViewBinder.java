/*
 * Binds the fragment's views from its inflated layout into its fields and routes two of them to
 * the fragment's click handler. bind finds each required view by id, casts it to the field's type
 * and stores it. unbind nulls the same seven fields, so bind must run before the fields are read.
 */
package com.renlavex.lvxingyongche.ui.driver.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.widget.MyListView;

public class PincheReciveOrderFragment$$ViewBinder<T extends com.renlavex.lvxingyongche.ui.driver.activity.PincheReciveOrderFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only feeds the error ButterKnife raises when this id is missing from
    // the layout, so a renamed id fails at bind time rather than as a later null field.
    view = finder.findRequiredView(source, R.id.common_no_data_iv, "field 'mNoData'");
    target.mNoData = finder.castView(view, R.id.common_no_data_iv, "field 'mNoData'");
    view = finder.findRequiredView(source, R.id.common_div_css_iv, "field 'mDivCss'");
    target.mDivCss = finder.castView(view, R.id.common_div_css_iv, "field 'mDivCss'");
    view = finder.findRequiredView(source, R.id.common_click_retry_tv, "field 'mClickRetry' and method 'onClick'");
    target.mClickRetry = finder.castView(view, R.id.common_click_retry_tv, "field 'mClickRetry'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, and both the retry
    // text and the authentication text end up in target.onClick, which tells them apart by view
    // id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.common_listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.common_listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.common_swiperefresh, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.common_swiperefresh, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.owner_authentication, "field 'ownerAuthentication' and method 'onClick'");
    target.ownerAuthentication = finder.castView(view, R.id.owner_authentication, "field 'ownerAuthentication'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.common_no_owner, "field 'commonNoOwner'");
    target.commonNoOwner = finder.castView(view, R.id.common_no_owner, "field 'commonNoOwner'");
  }

  @Override
  public void unbind(T target) {
    target.mNoData = null;
    target.mDivCss = null;
    target.mClickRetry = null;
    target.mListView = null;
    target.swipeRefreshLayout = null;
    target.ownerAuthentication = null;
    target.commonNoOwner = null;
  }
}
