/*
 * Lays out text tags as wrapping rows inside a vertical LinearLayout. setData walks the strings in
 * order and sums the measured width plus margins of the tags already in the current row. It
 * appends the new tag to that row if the total still fits within maxRowWidth, otherwise it opens a
 * new horizontal row through addRow. rowCount is shared by addRow, setData and setRowCount, so a
 * caller that empties the layout with clearRows and refills it has to reset the count first, or
 * setData stops earlier. Each tag click passes that tag's text to the listener set through
 * setOnItemTitleClickListener.
 */
package com.bp.module.search.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quanotra.util.DensityUtil;

import java.util.List;

import live.wallpaper.glittering.diamond.R;

/**
 * 流式布局
 */
public class FlowLayout extends LinearLayout {
    /**
     * Widest a row may grow, fixed at construction as the display width less 16 dp; e.g. a 1080 px
     * display at density 3 gives 1080 - 48 = 1032 px.
     */
    private final int maxRowWidth;
    /**
     * Counts rows opened by addRow; setData compares it with 2 before opening another row.
     */
    private int rowCount;
    private OnTitleClickListener titleClickListener;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        //计算每行最大容器
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Uses the whole display width rather than this view's own width, so the limit is known
        // before any layout pass.
        maxRowWidth = dm.widthPixels - dpToPx(16);
        setOrientation(LinearLayout.VERTICAL);
    }


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.75 is 27.5 +
     * 0.5 = 28 px.
     */
    public int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 清空所有行
     **/
    public void clearRows() {
        // Removes the row layouts, and with them every tag and its click listener.
        this.removeAllViews();
    }

    /**
     * 获得一个自定义的行布局状态
     *
     * @return LinearLayout
     */
    public LinearLayout addRow() {
        // Every new row bumps rowCount, which setData uses to stop after the second row; clearRows
        // does not reset it, so callers reset it through setRowCount.
        rowCount++;
        LinearLayout linearLayout = new LinearLayout(getContext());
        // Full width so each row spans the container; the row keeps LinearLayout's default
        // horizontal orientation, placing its tags side by side.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        this.addView(linearLayout);
        return linearLayout;
    }

    /**
     * 获得标题内容Item
     */
    public TextView createTagView() {

        // Builds a single-line tag that ellipsizes at the end once its text passes 15 ems; its 10
        // dp right and bottom margins are part of the widths that setData sums.
        TextView textView = new TextView(getContext());
        int paddingLeft = DensityUtil.dpToPx(getContext(), 15);
        int paddingRight = DensityUtil.dpToPx(getContext(), 15);
        int paddingTop = DensityUtil.dpToPx(getContext(), 12);
        int paddingBottom = DensityUtil.dpToPx(getContext(), 12);
        textView.setTextSize(12);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.selector_search_pressed));
        textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        textView.setGravity(Gravity.CENTER);
        textView.setMaxEms(15);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setBackgroundResource(R.drawable.selector_bg_search_pressed);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, dpToPx(10), dpToPx(10));
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * 设置标题内容
     *
     * @param allValues
     */
    public void setData(final List<String> allValues) {
        // An empty list adds no row and leaves rowCount unchanged; a null list throws here.
        if (allValues.isEmpty()) return;
        LinearLayout linearLayout = addRow();
        for (int i = 0; i < allValues.size(); i++) {
            final String item = allValues.get(i);
            int rowWidth = 0;
            int count = linearLayout.getChildCount();//开始累加当前行的长度，当依次取出标签语句，如果可以累加的长度小于则不添加
            // Re-measures every tag already in the current row on each pass, so rowWidth is the
            // sum of measured width plus left and right margin over the row's children.
            for (int j = 0; j < count; j++) {
                TextView text = (TextView) linearLayout.getChildAt(j);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) text.getLayoutParams();
                int leftMargin = params.leftMargin;
                int rightMargin = params.rightMargin;
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();
                text.measure(width, height);
                rowWidth += text.getMeasuredWidth() + leftMargin + rightMargin;
            }

            final TextView textView = createTagView();
            // Captures the string itself, so the listener receives the tag text rather than its
            // index.
            textView.setOnClickListener(v -> {
                if(titleClickListener!=null){
                    titleClickListener.onTitleClick(item);
                }
            });
            textView.setText(item);
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            textView.measure(width, height);
            //加上本次添加的父布局的间距
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
            // Width this tag would add, margins included; e.g. a 200 px tag with a 10 dp right
            // margin at density 3 takes 230 px.
            int tagWidth = textView.getMeasuredWidth() + params.leftMargin + params.rightMargin;
           // Fits while the running total stays within maxRowWidth; e.g. with a limit of 1032 and
           // 900 px used, a 130 px tag fits (1030) but a 140 px tag does not.
           if (maxRowWidth >= rowWidth + tagWidth) {
                linearLayout.addView(textView);
            } else {
                // Once two rows exist, the first tag that overflows ends the loop, dropping it and
                // every later string, even a later one short enough to fit.
                if (rowCount>=2){
                    return;
                }
                // The overflowing tag starts the new row and is placed there even if it alone is
                // wider than maxRowWidth.
                linearLayout = addRow();
                linearLayout.addView(textView);
            }
        }
    }

    public void setOnItemTitleClickListener(OnTitleClickListener listener) {
        this.titleClickListener = listener;
    }

    /**
     * Overwrites the counter that setData checks; setting it to 0 before setData allows two fresh
     * rows.
     */
    public void setRowCount(int row){
        this.rowCount = row;
    }

    /**
     * Receives the text of the tapped tag.
     */
    public interface OnTitleClickListener {
        void onTitleClick(String title);
    }
}
