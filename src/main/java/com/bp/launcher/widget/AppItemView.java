/*
 * A TextView that shows an item's icon as its top compound drawable and its label as its text,
 * white, on one line and centred. AppItemViewBuilder creates the view and applies size and label
 * settings. bindItem picks the icon: a folder drawable for a group, otherwise the installed app's
 * icon, or this application's own icon as a fallback. It then stores the item as the tag and makes
 * a tap launch the item. Icon size and label visibility settings reapply the current icon or
 * label, so they work before or after bindItem.
 */
package com.bp.launcher.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bp.core.common.ItemSource;
import com.bp.core.settings.AppSettings;
import com.bp.engine.util.ScreenUtil;
import com.bp.launcher.model.App;
import com.bp.launcher.model.Item;
import com.bp.launcher.viewutils.DragStateListener;
import com.bp.launcher.viewutils.FolderIconDrawable;

/**
 * An item's icon with its label under it. The item it shows is its tag.
 */
public class AppItemView extends TextView {
    private Drawable icon;
    private String label = "";
    private boolean showLabel = true;
    /**
     * In pixels: 52 dp unless the builder sets another size.
     */
    private int iconSizePx = ScreenUtil.dpToPx(52);

    public AppItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        setTextColor(Color.WHITE);
        setMaxLines(1);
        setPadding(0, ScreenUtil.dpToPx(4), 0, 0);
        setCompoundDrawablePadding(ScreenUtil.dpToPx(2));
    }

    public void setIcon(Drawable icon) {
        // A copy of its own where the drawable allows one, so a view elsewhere that shows the
        // same app icon (the drawer's rows) can't change the bounds set here.
        if (icon != null && icon.getConstantState() != null) {
            icon = icon.getConstantState().newDrawable();
        }
        this.icon = icon;
        if (icon != null) {
            // setCompoundDrawables draws at the bounds already set on the drawable, so they must
            // be set here before it is attached.
            icon.setBounds(0, 0, iconSizePx, iconSizePx);
        }
        setCompoundDrawables(null, icon, null, null);
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        // The label is kept even while hidden, so showing labels later restores it.
        setText(showLabel ? this.label : "");
    }

    public boolean getShowLabel() {
        return showLabel;
    }

    public static class AppItemViewBuilder {
        private final AppItemView view;

        public AppItemViewBuilder(Context context) {
            view = new AppItemView(context);
        }

        /** In dp. */
        public AppItemViewBuilder setIconSize(int dp) {
            view.iconSizePx = ScreenUtil.dpToPx(dp);
            // Reapplies the current icon so a size set after bindItem also resizes it. With no
            // icon yet, setIcon(null) just clears the drawable.
            view.setIcon(view.icon);
            return this;
        }

        /** In pixels. */
        public AppItemViewBuilder setLabelTextSize(float px) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
            return this;
        }

        public AppItemViewBuilder setLabelVisible(boolean visible) {
            view.showLabel = visible;
            // Rewrites the text from the kept label under the new visibility.
            view.setLabel(view.label);
            return this;
        }

        /** The most lines a label may take. */
        public AppItemViewBuilder setLabelConfig(int maxLines) {
            view.setMaxLines(maxLines);
            return this;
        }

        public AppItemViewBuilder setLabelColor(int color) {
            view.setTextColor(color);
            return this;
        }

        /**
         * Shows the item: an app with its installed icon, a folder with its members' icons; a tap
         * starts an app item.
         */
        public AppItemViewBuilder bindItem(final Item item, ItemSource source, DragStateListener listener) {
            Context context = view.getContext();
            if (item.getType() == Item.Type.GROUP) {
                // FolderIconDrawable reads this size as dp.
                view.setIcon(new FolderIconDrawable(context, item, AppSettings.getPrefs().getIconSize()));
            } else {
                App app = AppSettings.getAppManager().findApp(item);
                // An item whose app cannot be found shows the icon of the application this view
                // runs in.
                view.setIcon(app != null ? app._icon : context.getApplicationInfo().loadIcon(context.getPackageManager()));
            }
            view.setLabel(item._label);
            attachItem(item);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // launch takes an Activity, so a tap does nothing when the view's context is
                    // not one.
                    if (v.getContext() instanceof Activity) {
                        AppSettings.getItemLauncher().launch((Activity) v.getContext(), item);
                    }
                }
            });
            return this;
        }

        public AppItemViewBuilder attachItem(Item item) {
            // Replaces any tag set before; the tag is how the bound item is read back from the
            // view.
            view.setTag(item);
            return this;
        }

        public AppItemView build() {
            return view;
        }
    }
}
