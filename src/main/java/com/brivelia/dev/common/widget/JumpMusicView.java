/*
 * Draws three vertical bars whose tops move up and down like a level meter. Each top sits at a
 * step count from 0 to 40 times stepHeight, one fiftieth of the height, and moves one step per
 * frame, reversing at either end. onMeasure sets the sizes and the starting steps and directions;
 * onDraw draws the bars and posts a delayed step through ThreadHelper that moves each bar and
 * calls invalidate, which leads to the next draw.
 */
package com.brivelia.dev.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.brivelia.autofitviews.View;
import com.brivelia.dev.common.http.ThreadHelper;
import com.xw.app.main.R;

public class JumpMusicView extends View {
    private int columnNum = 3;
    private int mWidth;
    private int mHeight;
    /**
     * Width of each bar and of each gap; replaced in onMeasure.
     */
    private int mRect_w = 3;
    private float stepHeight;
    private Paint mPaint;

    private RectF rect1;
    /**
     * Step counts of the bar tops; a bar is (50 - step) / 50 of the height, so step 0 fills the
     * view and step 40 leaves one fifth.
     */
    int mRect_t1;
    /**
     * True makes the step count grow, which lowers the top and shortens the bar.
     */
    boolean column1Rising;
    private RectF rect2;
    int mRect_t2;
    boolean column2Rising;
    private RectF rect3;
    int mRect_t3;
    boolean column3Rising;

    private float cornerRadius;
    /**
     * The alpha part is replaced by setAlpha in onDraw, so only the color channels of this value
     * show.
     */
    private int rColor = 0xfffffc00;
    /**
     * True while a step is waiting to run, so extra redraws do not start a second loop.
     */
    private boolean stepPending;
     public JumpMusicView(Context context) {
        super(context);
        init();
    }

    public JumpMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.JumpMusicView);
        // Only this constructor reads the color attribute; the others keep the default yellow.
        rColor = a.getColor(R.styleable.JumpMusicView_jump_color, rColor);
        a.recycle();
        // init runs after the color is read because it copies rColor into the paint.
        init();
    }

    public JumpMusicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init(){
        mPaint = new Paint();
        mPaint.setColor(rColor);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(getResources().getDimension(R.dimen.dp_2));//轮廓线宽度
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        rect1 = new RectF();
        rect2 = new RectF();
        rect3 = new RectF();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The width is split into 2 × 3 + 1 = 7 equal slots, gap and bar in turn; e.g. 70 px gives
        // 10 px slots, and integer division drops any remainder.
        mRect_w = mWidth / (columnNum * 2 + 1);
        // E.g. a 100 px height gives 2 px per step.
        stepHeight = mHeight / 50f;
        cornerRadius = getResources().getDimension(R.dimen.dp_5);
        // Different starting steps and directions keep the bars out of step; each new measure
        // restarts them from these values.
        mRect_t1 = 25;
        mRect_t2 = 0;
        mRect_t3 = 40;
        column1Rising = false;
        column2Rising = true;
        column3Rising = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(getVisibility() == VISIBLE && !stepPending){
            // While visible, a draw schedules one step about 16 ms later unless one is pending. Its
            // invalidate() triggers the next draw, so the loop runs until the view is hidden.
            stepPending = true;
            ThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Cleared first so the draw that invalidate triggers can post the next step.
                    stepPending = false;
                    // Direction is updated before the move, so a bar at 40 turns and goes to 39,
                    // and one at 0 turns and goes to 1.
                    column1Rising = isRising(mRect_t1,column1Rising);
                    column2Rising = isRising(mRect_t2,column2Rising);
                    column3Rising = isRising(mRect_t3,column3Rising);
                    mRect_t1 = column1Rising ? mRect_t1 + 1 : mRect_t1 - 1;
                    mRect_t2 = column2Rising ? mRect_t2 + 1 : mRect_t2 - 1;
                    mRect_t3 = column3Rising ? mRect_t3 + 1 : mRect_t3 - 1;
                    invalidate();
                }
            },16l);
        }
        // Bars fill slots 1, 3 and 5: from w to 2w (shift by one doubles), 3w to 4w and 5w to 6w,
        // each reaching the bottom edge.
        rect1.set(mRect_w, mRect_t1 * stepHeight, mRect_w << 1, mHeight);
        rect2.set(mRect_w * 3, mRect_t2 * stepHeight, mRect_w << 2, mHeight);
        rect3.set(mRect_w * 5, mRect_t3 * stepHeight, mRect_w * 6, mHeight);

        // An outline at alpha 100 is drawn, then a fill at alpha 85 over the same shape, so the
        // edge looks slightly stronger than the inside.
        mPaint.setAlpha(100);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rect1,cornerRadius,cornerRadius,mPaint);
        canvas.drawRoundRect(rect2,cornerRadius,cornerRadius,mPaint);
        canvas.drawRoundRect(rect3,cornerRadius,cornerRadius,mPaint);
        mPaint.setAlpha(85);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rect1,cornerRadius,cornerRadius,mPaint);
        canvas.drawRoundRect(rect2,cornerRadius,cornerRadius,mPaint);
        canvas.drawRoundRect(rect3,cornerRadius,cornerRadius,mPaint);
    }

    /**
     * Keeps the direction unless a bound is reached; using <= and >= also turns steps already
     * beyond the 0 to 40 range back toward it.
     */
    final boolean isRising(int step, boolean rising) {
        if (step <= 0) {
            rising = true;
        } else if (step >= 40) {
            rising = false;
        }
        return rising;
    }
}
