/*
 * Builds five labelled icon options in equal-width cells and sends each tap to one listener.
 * initOptions must run before the options exist, and calling it again rebuilds them.
 * setOptionState indexes the options by the order initOptions adds them. Only the home-page option
 * keeps a state, its selection, which setHomePageSelected sets and isHomePageSelected reads.
 */
package com.bp.launcher.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bp.engine.util.ScreenUtil;

import live.wallpaper.glittering.diamond.R;

/**
 * The row of options shown while the desktop is in edit mode: widgets, themes, menu, make this
 * page the home page and remove this page. The option state hides options: bit i hides option i.
 */
public class DesktopOptionView extends LinearLayout {
    /**
     * May be null; taps then reach no listener.
     */
    private OptionListener listener;
    /**
     * Null until initOptions runs, so both home-page methods check it.
     */
    private TextView homePageOption;

    public interface OptionListener {
        /** The current page became the home page. */
        void onPageChanged();

        void onPageRemove();

        void onMenuOpen();

        void onOpenThemes();

        void onAddWidget();
    }

    public DesktopOptionView(Context context) {
        super(context);
    }

    public DesktopOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initOptions() {
        // Clearing first keeps a second call from adding the options twice.
        removeAllViews();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        addOption(R.string.add_widget, android.R.drawable.ic_menu_add, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAddWidget();
            }
        });
        addOption(R.string.themes, android.R.drawable.ic_menu_gallery, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onOpenThemes();
            }
        });
        addOption(R.string.menu, android.R.drawable.ic_menu_manage, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onMenuOpen();
            }
        });
        homePageOption = addOption(R.string.set_home_page, android.R.drawable.ic_menu_myplaces, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onPageChanged();
                // The option is marked selected even when no listener is set.
                setHomePageSelected(true);
            }
        });
        addOption(R.string.remove_page, android.R.drawable.ic_menu_delete, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onPageRemove();
            }
        });
    }

    private TextView addOption(int label, int icon, OnClickListener click) {
        TextView option = new TextView(getContext());
        option.setText(label);
        option.setTextColor(Color.WHITE);
        option.setGravity(Gravity.CENTER);
        option.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        option.setPadding(ScreenUtil.dpToPx(6), 0, ScreenUtil.dpToPx(6), 0);
        option.setOnClickListener(click);
        // Width 0 with weight 1 splits the row evenly among the options.
        addView(option, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return option;
    }

    public void setDesktopOptionViewListener(OptionListener listener) {
        this.listener = listener;
    }

    public void setOptionState(int state) {
        for (int i = 0; i < getChildCount(); i++) {
            // Options go in the order widgets 0, themes 1, menu 2, home page 3, remove page 4. A
            // state of 18 (bits 1 and 4) hides themes and remove page.
            getChildAt(i).setVisibility((state & (1 << i)) != 0 ? GONE : VISIBLE);
        }
    }

    /** Marks whether the page shown is the home page. */
    public void setHomePageSelected(boolean selected) {
        if (homePageOption != null) {
            homePageOption.setSelected(selected);
            // An unselected option is dimmed to 60% alpha.
            homePageOption.setAlpha(selected ? 1f : 0.6f);
        }
    }

    public boolean isHomePageSelected() {
        return homePageOption != null && homePageOption.isSelected();
    }
}
