/*
 * Draws a folder icon from the folder's members. The constructor resolves members to installed
 * apps through the app manager and keeps a drawable for each, stopping at four. draw paints a
 * translucent white disc over the bounds, then places those drawables in quadrants. Members with
 * no installed app or no icon are skipped, so the grid can hold fewer than four.
 */
package com.bp.launcher.viewutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.bp.core.settings.AppSettings;
import com.bp.engine.util.ScreenUtil;
import com.bp.launcher.model.App;
import com.bp.launcher.model.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder's icon: a translucent disc with its first four members' icons in a 2 x 2 grid.
 */
public class FolderIconDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private final List<Drawable> icons = new ArrayList<>();

    /** iconSize is in dp. */
    public FolderIconDrawable(Context context, Item folder, int iconSize) {
        // The intrinsic size in pixels; the drawing itself follows the bounds it is given.
        size = ScreenUtil.dpToPx(iconSize);
        paint.setColor(0x66FFFFFF);
        for (Item member : folder.getGroupItems()) {
            // Only members that yielded an icon count toward the four.
            if (icons.size() == 4) {
                break;
            }
            App app = AppSettings.getAppManager().findApp(member);
            if (app != null && app._icon != null) {
                // A new drawable from the constant state has bounds of its own, so setBounds in
                // draw does not move the app's icon shown elsewhere. Without a constant state, the
                // shared drawable is used.
                icons.add(app._icon.getConstantState() != null ? app._icon.getConstantState().newDrawable() : app._icon);
            }
        }
    }

    /** Called when the folder popup closes; the icon stays on the desktop, so it keeps its members. */
    public void release() {
    }

    public int getIconCount() {
        return icons.size();
    }

    @Override
    public void draw(Canvas canvas) {
        int left = getBounds().left;
        int top = getBounds().top;
        int width = getBounds().width();
        canvas.drawCircle(left + width / 2f, top + getBounds().height() / 2f, width / 2f, paint);
        // Worked example: width 100 gives cell 50 and pad 10. Icon 0 then sits at (10,10)-(40,40)
        // and icon 3 at (60,60)-(90,90), relative to the bounds' corner.
        int cell = width / 2;
        int pad = cell / 5;
        for (int i = 0; i < icons.size(); i++) {
            int x = left + (i % 2) * cell + pad;
            int y = top + (i / 2) * cell + pad;
            Drawable icon = icons.get(i);
            icon.setBounds(x, y, x + cell - 2 * pad, y + cell - 2 * pad);
            icon.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and color filter reach only the disc's paint; the member icons are drawn
        // unchanged.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
