/*
 * Connects ForeignJourneyDialog's four @Bind fields to the views in its layout. Clicks on the
 * destination row, cancel and confirm all go to the dialog's single onClick, which tells them
 * apart by view id. ButterKnife.bind(dialog) finds this class by its name and runs bind from
 * onCreate after setContentView. unbind clears the fields but leaves the click listeners on the
 * views.
 */
package com.renlavex.lvxingyongche.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renlavex.lvxingyongche.R;

public class ForeignJourneyDialog$$ViewBinder<T extends ForeignJourneyDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is missing from the inflated
    // layout, and castView fails if the view is not of the field's type.
    view = finder.findRequiredView(source, R.id.tvDestination, "field 'tvDestination'");
    target.tvDestination = finder.castView(view, R.id.tvDestination, "field 'tvDestination'");
    view = finder.findRequiredView(source, R.id.linear_destination, "field 'linearDestination' and method 'onClick'");
    target.linearDestination = finder.castView(view, R.id.linear_destination, "field 'linearDestination'");
    // The debouncing listener drops rapid repeat clicks, so a double tap on the row opens only one
    // area picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
    target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onClick'");
    target.confirm = finder.castView(view, R.id.confirm, "field 'confirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tvDestination = null;
    target.linearDestination = null;
    target.cancel = null;
    target.confirm = null;
  }
}
