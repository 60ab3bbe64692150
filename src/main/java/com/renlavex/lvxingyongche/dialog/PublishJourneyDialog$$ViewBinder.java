/*
 * Connects PublishJourneyDialog's seven @Bind fields to its layout. The five summary labels are
 * only assigned, while cancel and confirm also get click listeners that call the dialog's onClick.
 * ButterKnife.bind(dialog) finds this class by its name and runs bind from onCreate after
 * setContentView. unbind clears every field without removing the listeners.
 */
package com.renlavex.lvxingyongche.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renlavex.lvxingyongche.R;

public class PublishJourneyDialog$$ViewBinder<T extends PublishJourneyDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if an id is absent, and castView fails
    // when the view is not a TextView.
    view = finder.findRequiredView(source, R.id.luxian, "field 'tvluxian'");
    target.tvluxian = finder.castView(view, R.id.luxian, "field 'tvluxian'");
    view = finder.findRequiredView(source, R.id.date, "field 'tvdate'");
    target.tvdate = finder.castView(view, R.id.date, "field 'tvdate'");
    view = finder.findRequiredView(source, R.id.days, "field 'tvdays'");
    target.tvdays = finder.castView(view, R.id.days, "field 'tvdays'");
    view = finder.findRequiredView(source, R.id.cartype, "field 'tvcartype'");
    target.tvcartype = finder.castView(view, R.id.cartype, "field 'tvcartype'");
    view = finder.findRequiredView(source, R.id.number, "field 'tvnumber'");
    target.tvnumber = finder.castView(view, R.id.number, "field 'tvnumber'");
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
    target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
    // The debouncing listener ignores rapid repeat clicks, so a double tap on confirm reaches the
    // caller's listener only once.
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
    target.tvluxian = null;
    target.tvdate = null;
    target.tvdays = null;
    target.tvcartype = null;
    target.tvnumber = null;
    target.cancel = null;
    target.confirm = null;
  }
}
