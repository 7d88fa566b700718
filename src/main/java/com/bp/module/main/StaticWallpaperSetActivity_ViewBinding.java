/*
 * Connects StaticWallpaperSetActivity to its layout for ButterKnife. The constructor looks up each
 * annotated view by id, stores it in the activity's field and wires the four clickable views to
 * onViewClicked. unbind reverses this by clearing the fields and removing the listeners. Every
 * lookup goes through the required-view helpers, which throw when an id is absent or has the wrong
 * type, so a layout mismatch shows up at binding time.
 */
package com.bp.module.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bp.widget.LoadRelativeLayout;

import live.wallpaper.glittering.diamond.R;

public class StaticWallpaperSetActivity_ViewBinding implements Unbinder {
  private StaticWallpaperSetActivity target;

  /**
   * The clickable views are also kept here, apart from the activity's fields, so that unbind can
   * still detach their listeners after those fields have been nulled.
   */
  private View homeView;

  private View lockView;

  private View homeLockView;

  private View applyView;

  @UiThread
  public StaticWallpaperSetActivity_ViewBinding(final StaticWallpaperSetActivity target,
      View source) {
    this.target = target;

    View view;
    target.ivWallpaper = Utils.findRequiredViewAsType(source, R.id.iv_wallpaper, "field 'ivWallpaper'", ImageView.class);
    target.ll_set_compat = Utils.findRequiredViewAsType(source, R.id.ll_set_compat, "field 'll_set_compat'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_home, "field 'll_home' and method 'onViewClicked'");
    target.ll_home = Utils.castView(view, R.id.ll_home, "field 'll_home'", LinearLayout.class);
    homeView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // previous one, which filters out taps that arrive together.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_lock, "field 'll_lock' and method 'onViewClicked'");
    target.ll_lock = Utils.castView(view, R.id.ll_lock, "field 'll_lock'", LinearLayout.class);
    lockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_home_lock, "field 'll_home_lock' and method 'onViewClicked'");
    target.ll_home_lock = Utils.castView(view, R.id.ll_home_lock, "field 'll_home_lock'", LinearLayout.class);
    homeLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_apply, "field 'btn_apply' and method 'onViewClicked'");
    target.btn_apply = Utils.castView(view, R.id.btn_apply, "field 'btn_apply'", Button.class);
    applyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.wallpaperLoading = Utils.findRequiredViewAsType(source, R.id.pb_downloading, "field 'wallpaperLoading'", LoadRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StaticWallpaperSetActivity target = this.target;
    // target is cleared first, so a second call to unbind throws instead of detaching the
    // listeners again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivWallpaper = null;
    target.ll_set_compat = null;
    target.ll_home = null;
    target.ll_lock = null;
    target.ll_home_lock = null;
    target.btn_apply = null;
    target.wallpaperLoading = null;

    homeView.setOnClickListener(null);
    homeView = null;
    lockView.setOnClickListener(null);
    lockView = null;
    homeLockView.setOnClickListener(null);
    homeLockView = null;
    applyView.setOnClickListener(null);
    applyView = null;
  }
}
