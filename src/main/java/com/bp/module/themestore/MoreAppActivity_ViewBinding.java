/*
 * Binds MoreAppActivity's views by id and routes clicks on the back arrow to its onViewClicked
 * handler. The constructor keeps the back view, so unbind can remove the click listener it set and
 * then null every bound field. A second unbind throws.
 */
package com.bp.module.themestore;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import live.wallpaper.glittering.diamond.R;

public class MoreAppActivity_ViewBinding implements Unbinder {
  private MoreAppActivity target;

  private View ivBackView;

  @UiThread
  public MoreAppActivity_ViewBinding(MoreAppActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // Kept so that unbind can detach the listener set next.
    ivBackView = view;
    // A debouncing listener, so rapid repeated taps do not each call onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
      target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
      target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", RelativeLayout.class);
      target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivSearch'", ImageView.class);
      target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MoreAppActivity target = this.target;
    // The target is cleared on the first unbind, so calling unbind again fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.layoutTitle = null;
    target.ivSearch = null;
    target.fragmentContainer = null;

    // Removes the click handler so the view no longer calls back into the released activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }

}
