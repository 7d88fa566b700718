/*
 * Shows at most one floating row of actions over a long-pressed item, as a child of this frame,
 * and removes it when an action is tapped or the user touches outside it. showItemOptions builds
 * the row and hideOptions removes it. The options field is the shared state between them: it is
 * non-null exactly while a row is attached. The context must be a HomeActivity, which carries out
 * the chosen action.
 */
package com.bp.launcher.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bp.engine.util.ScreenUtil;
import com.bp.engine.util.StatusBarUtil;
import com.bp.launcher.activity.HomeActivity;
import com.bp.launcher.model.Item;

import live.wallpaper.glittering.diamond.R;

/**
 * The home page's frame, which also shows a long-pressed item's options (app info, remove) above
 * the item. A touch elsewhere hides them.
 */
public class ItemOptionView extends FrameLayout {
    private LinearLayout options;

    public ItemOptionView(Context context) {
        super(context);
    }

    public ItemOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showItemOptions(View itemView, final Item item) {
        // Drops any earlier row first, so two rows never stack.
        hideOptions();
        final HomeActivity home = (HomeActivity) getContext();
        options = new LinearLayout(getContext());
        options.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(ScreenUtil.dpToPx(8));
        options.setBackground(background);
        // App info is offered only for app items; remove is offered for every item.
        if (item.getType() == Item.Type.APP) {
            addOption(R.string.app_info, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each action hides the row before handing the item to the home screen.
                    hideOptions();
                    home.openAppDetails(item);
                }
            });
        }
        addOption(R.string.remove, new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOptions();
                home.removeItem(item);
            }
        });
        // Both positions are in window coordinates, so their difference places the row relative to
        // this frame.
        int[] itemPos = new int[2];
        int[] ownPos = new int[2];
        itemView.getLocationInWindow(itemPos);
        getLocationInWindow(ownPos);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = Math.max(0, itemPos[0] - ownPos[0]);
        // The row sits 48dp above the item but never higher than the status bar height. For
        // example, at 3× density 48dp is 144px, so an item 100px down gives -44, which is replaced
        // by the status bar height.
        lp.topMargin = Math.max(StatusBarUtil.getStatusBarHeight(), itemPos[1] - ownPos[1] - ScreenUtil.dpToPx(48));
        addView(options, lp);
    }

    private void addOption(int label, OnClickListener click) {
        TextView option = new TextView(getContext());
        option.setText(label);
        option.setTextColor(Color.BLACK);
        int pad = ScreenUtil.dpToPx(12);
        option.setPadding(pad, pad, pad, pad);
        option.setOnClickListener(click);
        options.addView(option);
    }

    /**
     * Does nothing when no row is shown, so repeated calls are harmless.
     */
    public void hideOptions() {
        if (options != null) {
            removeView(options);
            options = null;
        }
    }

    public boolean isShowingOptions() {
        return options != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A press outside the row's bounds hides the row and is consumed, so the item under the
        // finger never gets it. Both the touch and the bounds are in this frame's coordinates.
        // Presses inside the row fall through to its buttons.
        if (options != null && ev.getAction() == MotionEvent.ACTION_DOWN
                && (ev.getX() < options.getLeft() || ev.getX() > options.getRight()
                || ev.getY() < options.getTop() || ev.getY() > options.getBottom())) {
            hideOptions();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
