/*
 * Draws an animated check mark one step per frame and then opens a content area. Each onDraw
 * advances a frame counter: for 60 frames it sweeps a circle in 6-degree steps, and after that it
 * lengthens a short first stroke and then a longer second stroke. It keeps redrawing every 10 ms
 * through postInvalidateDelayed until the second stroke is finished. At that point it animates the
 * height of the view given to setAnimView to 275 + 10 × line-count dp and shrinks the image view
 * to 0. After that, setContentTextLineNum re-animates the open area to a new height. setAnimView
 * has to be called before the stroke finishes, or nothing opens.
 */
package com.bp.widget.appsuccess;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quanotra.util.DensityUtil;

import live.wallpaper.glittering.diamond.R;

/**
 * 类描述：画对钩View
 */
public class DrawHookView extends View {

    private View animLLy, animImg;
    /**
     * Line count for the content area; each line adds 10 dp to its open height.
     */
    private int contentTextLineNum = 1;
    /**
     * Stays true while the drawing is still in progress; set to false once the second stroke
     * finishes, which stops the self-scheduled redraws.
     */
    private boolean haveChange = true;
    /**
     * Becomes true only when the open animation has been started on a non-null animLLy.
     */
    private boolean isOpen = false;
    private LoadListener listener;
    private Context context;

    public interface LoadListener {
        public void loadFinish();
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public void setContentTextLineNum(int lineNum) {
        if (this.contentTextLineNum != lineNum) {
            this.contentTextLineNum = lineNum;
            if (isOpen) {
                // Example: with lineNum 2 the area animates from its current height to the pixel
                // size of 295 dp.
                createHeightAnimator(animLLy, animLLy.getHeight(), DensityUtil.dpToPx(context, 275 + 10 * lineNum));
            }
        }
    }

    public void setAnimView(View anim, View animImg) {
        this.animLLy = anim;
        this.animImg = animImg;
    }

    public DrawHookView(Context context) {
        super(context);
        this.context = context;
    }

    public DrawHookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DrawHookView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @TargetApi(11)
    private ValueAnimator createHeightAnimator(final View targetView, int start, int end) {
        // Animates from start to end over 550 ms; targetView must already have layout params,
        // since their height is written on every update.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(550);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams params = targetView.getLayoutParams();
                params.height = value;
                targetView.setLayoutParams(params);
            }
        });
        animator.start();
        return animator;
    }

    private int line1_x = 0;// 第一线长度---x轴方向
    private int line1_y = 0;// 第一线长度-----y轴方向
    private int line2_x = 0;// 第二线长度---x轴方向
    private int line2_y = 0;// 第二线长度-----y轴方向
    private int progress = 0;// 用于区间定位,用于控制走到60后开始画线

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        progress++;// 按帧逐渐增长，ondraw方法本身就是一帧一帧执行加载出来
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.arc_blue));// 设置画笔颜色
        paint.setStrokeWidth(DensityUtil.dpToPx(context, 2));// 设置画笔宽度
        paint.setStyle(Paint.Style.STROKE);// 设定画笔空心
        paint.setAntiAlias(true); // 消除锯齿
        // Example for a width of 360 px: startX = 180 − 80 = 100, radius = 175, and the arc bounds
        // run from 4 to 356 on both axes around the centre (180, 180), since width is used for
        // both axes.
        int startX = this.getWidth() / 2 - this.getWidth() * 2 / 9; //x起始坐标
        int radius = this.getWidth() / 2 - 5; //半径
        RectF rectF = new RectF(this.getWidth() / 2 - radius - 1, this.getWidth() / 2 - radius - 1,
                this.getWidth() / 2 + radius + 1, this.getWidth() / 2 + radius + 1);//弧形所在区域
        // 从235度起顺时针画圆弧，60帧画满一圈
        canvas.drawArc(rectF, 235, -360 * progress / 60, false, paint);

        if (progress >= 60) {//当画完60帧时
            double border = 1d; //第二笔起点的x偏移
            // Traced: progress 60 gives line1 of 1 and progress 67 gives 8. The block below then
            // moves it to 9, where it stays.
            if (this.line1_x <= 8) {//画第一笔，到中点
                line1_x += 1;
                line1_y += 1;
            }
            //第一笔
            canvas.drawLine(startX, getWidth() / 2, (float) (startX + line1_x / 24d * radius), (float) (getWidth() / 2 + line1_y / 24d * radius), paint);
            // Also moves the second stroke to 9 on the same frame, because the check below sees
            // line1_x ≥ 8.
            if (line1_x == 8) {// 设置第一笔画的终点做为第二笔画的起点
                line2_x = line1_x;
                line2_y = line1_y;
                line1_x += 1;//第一笔画退出
                line1_y += 1;
            }
            if (line1_x >= 8) {//第一笔在中点停留x单位后开始画第二笔
                // line2_x goes from 9 up to 25 while line2_y falls from 7 to −9; the end is
                // reached at progress 83.
                if (line2_x <= 24) {
                    line2_x += 1;
                    line2_y -= 1;
                }
            }
            //第二笔画完，准备进行内容出现动画
            // haveChange turns false below, so the height animators start on the first such
            // frame only, not again on a later redraw.
            if (line2_x == 25 && haveChange) {
                //给动画view设置高度
                if (animLLy != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        createHeightAnimator(animLLy,
                                0,
                                DensityUtil.dpToPx(context, 275 + 10 * contentTextLineNum));
                        createHeightAnimator(animImg,
                                animImg.getHeight(),
                                0
                        );
                    }
                    isOpen = true;
                }
                haveChange = false;
            }
            //第二笔：从中点向右上方画
            canvas.drawLine((float) (startX + (radius * line1_x) / 24d - border), (float) (getWidth() / 2 + (radius * line1_y) / 24d),
                    (float) (startX + line2_x / 24d * radius), (float) (getWidth() / 2 + line2_y / 24d * radius), paint);

        }

        // Once haveChange is false, onDraw runs only when something else invalidates the view, and
        // progress keeps climbing on each such call.
        if (haveChange) {
            postInvalidateDelayed(10);// 延迟重绘
        }

        // Called on every draw from progress 60 onward, which is 24 times before redraws stop, not
        // just once.
        if (progress >= 60 && listener != null) {
            listener.loadFinish();
        }
    }
}
