/*
 * Lays out its children on a grid of equal cells, columns by rows, placing and sizing each child
 * from the cell position and span in its LayoutParams. Measure and layout both get the cell size
 * by integer division, so leftover pixels stay empty at the right and bottom. findFreeSpace builds
 * an occupancy map of the children and scans it for an empty rectangle. coordinateToChildView and
 * touchPosToCoordinate map between cells, children and touch points. A child added with no
 * LayoutParams gets a one-cell place at 0, 0.
 */
package com.bp.launcher.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page of the grid: each child covers xSpan by ySpan cells from cell x, y of its LayoutParams.
 * Cells are the view's width and height divided by the column and row counts.
 */
public class CellContainer extends ViewGroup {
    /**
     * A 4 x 5 grid until setGridSize is called.
     */
    private int columns = 4;
    private int rows = 5;

    public CellContainer(Context context) {
        super(context);
    }

    public CellContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGridSize(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
        // Cell sizes depend on the counts, so the children must be measured and placed again.
        requestLayout();
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    public void addCell(View view) {
        addView(view);
    }

    /** Until the page is laid out, a cell is worked out from the screen size. */
    public int getCellWidth() {
        // Example: on a 1080-pixel-wide screen with 4 columns, a page not yet laid out reports
        // 270-pixel cells.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return width / columns;
    }

    public int getCellHeight() {
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        return height / rows;
    }

    /** The first cell, row by row, from which spanX by spanY cells are free; null when none is. */
    public Point findFreeSpace(int spanX, int spanY) {
        boolean[][] occupied = getOccupied();
        // The loop bounds keep the whole span inside the grid. In a 4 x 5 grid, spanX 2 tries x
        // from 0 to 2; a span wider or taller than the grid tries nothing and returns null.
        for (int y = 0; y + spanY <= rows; y++) {
            for (int x = 0; x + spanX <= columns; x++) {
                if (isFree(occupied, x, y, spanX, spanY)) {
                    return new Point(x, y);
                }
            }
        }
        return null;
    }

    /** The child covering the cell, or null. */
    public View coordinateToChildView(Point cell) {
        if (cell == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Ranges are half-open: a child at x 1 with xSpan 2 covers columns 1 and 2, but not 3.
            if (cell.x >= lp.x && cell.x < lp.x + lp.xSpan && cell.y >= lp.y && cell.y < lp.y + lp.ySpan) {
                return child;
            }
        }
        return null;
    }

    /** The cell under a point in this view's pixels. */
    public Point touchPosToCoordinate(float x, float y) {
        // Clamped to the grid, so a point past an edge maps to the edge cell. With 270-pixel cells
        // and 4 columns, x = 1100 gives 4, clamped to 3.
        int cx = Math.max(0, Math.min(columns - 1, (int) (x / getCellWidth())));
        int cy = Math.max(0, Math.min(rows - 1, (int) (y / getCellHeight())));
        return new Point(cx, cy);
    }

    private boolean[][] getOccupied() {
        // Indexed [column][row]. Parts of a span beyond the grid are skipped rather than marked,
        // so they never index past the array's end.
        boolean[][] occupied = new boolean[columns][rows];
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            for (int x = lp.x; x < lp.x + lp.xSpan && x < columns; x++) {
                for (int y = lp.y; y < lp.y + lp.ySpan && y < rows; y++) {
                    occupied[x][y] = true;
                }
            }
        }
        return occupied;
    }

    private static boolean isFree(boolean[][] occupied, int x0, int y0, int spanX, int spanY) {
        for (int x = x0; x < x0 + spanX; x++) {
            for (int y = y0; y < y0 + spanY; y++) {
                if (occupied[x][y]) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Example: 1080 x 1500 with a 4 x 5 grid gives 270 x 300 cells, so a child spanning 2 x 1
        // is measured at exactly 540 x 300.
        int cellWidth = width / columns;
        int cellHeight = height / rows;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth * lp.xSpan, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight * lp.ySpan, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The same division as onMeasure, so each position matches the measured size; children are
        // placed from the top-left corner with no padding.
        int cellWidth = (r - l) / columns;
        int cellHeight = (b - t) / rows;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = lp.x * cellWidth;
            int top = lp.y * cellHeight;
            child.layout(left, top, left + cellWidth * lp.xSpan, top + cellHeight * lp.ySpan);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // A default child covers the one cell at 0, 0.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0, 1, 1);
    }

    /**
     * A child's cell position and span. The width and height go to the base class, but this
     * container sizes children from the spans only.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int x;
        public int y;
        public int xSpan;
        public int ySpan;

        public LayoutParams(int width, int height, int x, int y, int xSpan, int ySpan) {
            super(width, height);
            this.x = x;
            this.y = y;
            this.xSpan = xSpan;
            this.ySpan = ySpan;
        }
    }
}
