/*
 * Draws a circular usage gauge: a thin ring, a percentage with a label under it, a ring of tick
 * marks in the background colour with dots on an outer circle, and over them a run of ticks in the
 * done colour in proportion to progress/max. Sizes and colours come from the loading_jh
 * attributes, and the paints are built from them once at construction. Progress changes through
 * setProgress or through startAnimation's ValueAnimator, and each change is followed by
 * invalidate. isLoop restarts the animation when it reaches 100, and isRecovery turns a progress
 * of 100 back into 0 at draw time. setLoop and setRecovery each clear the other flag.
 */
package com.evmetec.wxhfds.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseApplication;

/**
 * 进度动画
 */
public class MemoryCircleView extends View {
    private int mWidth; //控件宽度
    private int mHeight; //控件高度

    private Paint bgPaint; //进度条画笔
    private Paint bfPaint; //已完成进度画笔
    private int paintBold; //画笔粗细
    private int lineLength; //每一条线的长度
    private int bgPaintColor; //画笔的背景色值
    private int beforePaintColor; //已完成画笔颜色

    private int lines; //进度线的条数
    private int max; //最大进度
    private int progress; //进度
    private int ringWidth = 2; //扇环的画笔宽度
    private int circleWidth1 = 2; //小圆环的画笔宽度
    private int circleWidth2 = 4; //大圆环的画笔宽度

    private Paint ringPaint;   //扇环的画笔
    private Paint circlePaint1;
    private Paint circlePaint2;
    private Paint textPaint;
    private Paint textPaint2;
    private int textColor;
    private int textColor2;
    /**
     * When true, an animated value of 100 starts the animation again.
     */
    private boolean isLoop = false;
    /**
     * When true, onDraw replaces a progress of 100 with 0.
     */
    private boolean isRecovery=false;
    private ValueAnimator animator;

    public MemoryCircleView(Context context) {
        this(context, null);
    }

    /**
     * Every constructor reads the attributes (null gives the defaults) and creates the paints.
     */
    public MemoryCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttrs(context, attrs);
        initPaint();
    }

    public MemoryCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttrs(context, attrs);
        initPaint();
    }

    //获取控件宽高
    private int getViewSize(int defaultSize, int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                defaultSize = size;
                break;
            default:
                break;
        }
        return defaultSize;
    }

    /**
     * Must run after loadAttrs, because every colour and stroke width here is read from fields
     * that loadAttrs fills.
     */
    private void initPaint() {
        //初始化画笔
        bgPaint = new Paint();
        bgPaint.setColor(bgPaintColor);
        bgPaint.setAntiAlias(true);
        bgPaint.setStrokeWidth(paintBold);
        bgPaint.setStrokeJoin(Paint.Join.BEVEL);//画笔结合处的样式
        bgPaint.setStrokeCap(Paint.Cap.SQUARE);//画笔笔触

        bfPaint = new Paint();
        bfPaint.setColor(beforePaintColor);
        bfPaint.setAntiAlias(true);
        bfPaint.setStrokeWidth(paintBold);
        bfPaint.setStrokeJoin(Paint.Join.BEVEL);
        bfPaint.setStrokeCap(Paint.Cap.SQUARE);

        circlePaint1 = new Paint();
        circlePaint1.setColor(beforePaintColor);
        circlePaint1.setAntiAlias(true);
        circlePaint1.setStrokeWidth(circleWidth1);

        circlePaint2 = new Paint();
        circlePaint2.setColor(beforePaintColor);
        circlePaint2.setAntiAlias(true);
        circlePaint2.setStrokeWidth(circleWidth2);

        ringPaint = new Paint();
        ringPaint.setColor(beforePaintColor);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setStrokeJoin(Paint.Join.MITER);//画笔结合处的样式
        ringPaint.setStrokeCap(Paint.Cap.SQUARE);//画笔笔触
        ringPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dip2px(23));

        textPaint2 = new Paint();
        textPaint2.setColor(textColor2);
        textPaint2.setAntiAlias(true);
        textPaint2.setTextAlign(Paint.Align.CENTER);
        textPaint2.setTextSize(dip2px(13));

    }

    private void loadAttrs(Context context, AttributeSet attrs) {
        // With null attrs, every lookup below falls back to its default value.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.loading_jh); //获取该布局文件中的属性值
        // By default there are 30 ticks and max is 100.
        paintBold = typedArray.getDimensionPixelSize(R.styleable.loading_jh_circlePaintBold, dip2px(4));
        lineLength = typedArray.getDimensionPixelSize(R.styleable.loading_jh_circleLineLength, dip2px(4));
        bgPaintColor = typedArray.getColor(R.styleable.loading_jh_circleBgColor, Color.parseColor("#bbbbbb"));
        beforePaintColor = typedArray.getColor(R.styleable.loading_jh_circleDoneColor, Color.parseColor("#1890FF"));
        lines = typedArray.getInt(R.styleable.loading_jh_circleLines, 30);
        max = typedArray.getInt(R.styleable.loading_jh_circleMax, 100);
        progress = typedArray.getInt(R.styleable.loading_jh_circleProgress, 0);
        textColor = typedArray.getColor(R.styleable.loading_jh_circleTextColor, Color.parseColor("#333333"));
        textColor2 = typedArray.getColor(R.styleable.loading_jh_circleTextColor2, Color.parseColor("#666666"));
        typedArray.recycle();
    }

    /**
     * Scales by display density and rounds to the nearest pixel. For example, 4 dp at density 2.0
     * gives (int) 8.5 = 8. Needs BaseApplication.instance to be set before any view is built.
     */
    public int dip2px(float dpValue) {
        final float scale = BaseApplication.instance.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Writes the field itself, so later draws also start from 0 until progress is set again.
        if(progress==100&&isRecovery){
            progress=0;
        }
        //绘制进度条
        int cx = mWidth / 2, cy = mHeight / 2;
        // Both radii come from the width only, so a view taller than it is wide still draws a
        // circle sized by its width.
        int bgCircleRadius = cx - 5; //绘制圆的半径
        int awayX = cx - dip2px(10);  //距离圆心的X坐标
        canvas.drawCircle(cx, cy, bgCircleRadius - dip2px(18), ringPaint);
        // Integer arithmetic, and max must be non-zero. For example, progress 37 with max 200
        // shows 18%.
        canvas.drawText((progress * 100 / max) + "%", cx, cy + 5, textPaint);
        canvas.drawText("使用占比", cx, cy + dip2px(20), textPaint2);
        //向左转180度,再向下旋转转圈,原理没变,旋转后画布变了,画布变了,你的坐标就变了
        canvas.rotate(-180, cx, cy);
        for (int i = 0; i < lines; i++) {
            // A radial tick running from awayX out from the centre inward by lineLength.
            canvas.drawLine(cx, cy - awayX, cx, cy - awayX + lineLength, bgPaint);

            // The circleWidth values serve as dot radii here: every third dot has radius 4 px, the
            // others 2 px.
            canvas.drawCircle(cx, cy - bgCircleRadius, (i % 3) == 0 ? circleWidth2 : circleWidth1, circlePaint1);
            // 360 / lines is integer division. With the default 30 lines each step is 12°, and the
            // loop turns a full 360°, so the next loop starts at the same bottom tick. A count
            // that does not divide 360, such as 7, sums to only 357°.
            canvas.rotate(360 / lines, cx, cy);
        }

        // Lights progress * lines / max + 1 ticks. For example, 50 of 100 with 30 lines lights 16,
        // 0 still lights 1, and 100 lights 31, so the last one overlaps the first.
        for (int j = progress * lines / max + 1; j > 0; j--) {
            canvas.drawLine(cx, cy - awayX, cx, cy - awayX + lineLength, bfPaint);
            canvas.rotate(360 / lines, cx, cy);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // mWidth and mHeight take the spec sizes, or 100 px when the spec is UNSPECIFIED, and
        // onDraw centres everything on them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getViewSize(100, widthMeasureSpec);
        mHeight = getViewSize(100, heightMeasureSpec);
    }

    /**
     * Clears isRecovery so that only one of the two modes is active at a time.
     */
    public void setLoop(boolean loop) {
        isRecovery=false;
        isLoop = loop;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
    /**
     * Clears isLoop for the same reason setLoop clears isRecovery.
     */
    public void setRecovery(boolean recovery) {
        isLoop=false;
        isRecovery = recovery;
    }

    /**
     * Animates linearly from start to current over duration ms, copying each value into progress
     * and redrawing. The field keeps only the newest animator.
     */
    public void startAnimation(final int start, final int current, final int duration) {
        animator = ValueAnimator.ofInt(start, current);
        animator.setDuration(duration);
        animator.setTarget(progress);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Integer) animation.getAnimatedValue();
                if(progress==100&&isLoop){
                    // Starts a fresh animator with the same arguments. The field then points to
                    // it, so stopLoading cancels the latest one.
                    startAnimation(start,current,duration);
                }
                //刷新
                invalidate();
            }
        });
        animator.start();
    }
    /**
     * Cancels the running animation, clears both modes and leaves progress at 0.
     */
    public void stopLoading(){
        if (animator != null) animator.cancel();
        isRecovery=false;
        isLoop=false;
        // invalidate only schedules a draw, so the next onDraw sees the final value 0, not 100.
        progress=100;
        invalidate();
        progress=0;
        invalidate();
    }
}
