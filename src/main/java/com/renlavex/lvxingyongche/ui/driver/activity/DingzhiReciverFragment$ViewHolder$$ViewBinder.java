/*
 * Binds the five TextViews of one order row to a ViewHolder. bind finds each required id in source
 * and casts it into the field of the same name. unbind sets all five back to null.
 */
package com.renlavex.lvxingyongche.ui.driver.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renlavex.lvxingyongche.R;

public class DingzhiReciverFragment$ViewHolder$$ViewBinder<T extends DingzhiReciverFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // If a row layout lacks any of these ids, the lookup fails with that field's description
    // instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.tvchakanxingcheng, "field 'tvchakanxingcheng'");
    target.tvchakanxingcheng = finder.castView(view, R.id.tvchakanxingcheng, "field 'tvchakanxingcheng'");
    view = finder.findRequiredView(source, R.id.tvqiangdan, "field 'tvqiangdan'");
    target.tvqiangdan = finder.castView(view, R.id.tvqiangdan, "field 'tvqiangdan'");
    view = finder.findRequiredView(source, R.id.tvtraveltitle, "field 'tvtraveltitle'");
    target.tvtraveltitle = finder.castView(view, R.id.tvtraveltitle, "field 'tvtraveltitle'");
    view = finder.findRequiredView(source, R.id.tvtraveltime, "field 'tvtraveltime'");
    target.tvtraveltime = finder.castView(view, R.id.tvtraveltime, "field 'tvtraveltime'");
    view = finder.findRequiredView(source, R.id.tvcheliang, "field 'tvcheliang'");
    target.tvcheliang = finder.castView(view, R.id.tvcheliang, "field 'tvcheliang'");
  }

  @Override
  public void unbind(T target) {
    target.tvchakanxingcheng = null;
    target.tvqiangdan = null;
    target.tvtraveltitle = null;
    target.tvtraveltime = null;
    target.tvcheliang = null;
  }
}
