/*
 * Looks up the activity's five required views by id and casts them into its fields. The back image
 * and the owner-verification text also get debounced click listeners that both forward to
 * target.click. unbind clears the same five fields.
 */
package com.renlavex.lvxingyongche.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renlavex.lvxingyongche.R;

public class LinePrize_Activity$$ViewBinder<T extends LinePrize_Activity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is not in the inflated layout, and the description string
    // is used in that error message.
    view = finder.findRequiredView(source, R.id.return_img, "field 'return_img' and method 'click'");
    target.return_img = finder.castView(view, R.id.return_img, "field 'return_img'");
    // DebouncingOnClickListener ignores clicks that arrive before the previous click's reset runs,
    // so a fast double tap reaches click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.local_txt, "field 'local_txt'");
    target.local_txt = finder.castView(view, R.id.local_txt, "field 'local_txt'");
    view = finder.findRequiredView(source, R.id.common_no_owner, "field 'no_owner'");
    target.no_owner = finder.castView(view, R.id.common_no_owner, "field 'no_owner'");
    view = finder.findRequiredView(source, R.id.owner_authentication, "field 'check_txt' and method 'click'");
    target.check_txt = finder.castView(view, R.id.owner_authentication, "field 'check_txt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
  }

  /**
   * unbind nulls exactly the fields that bind assigned, and the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.return_img = null;
    target.local_txt = null;
    target.no_owner = null;
    target.check_txt = null;
    target.viewpager = null;
  }
}
