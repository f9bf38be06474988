// Stand-in for MNProgressHUD's MNHudProgressWheel (com.maning.mndialoglibrary.view, maning0303/MNProgressHUD):
// an indeterminate spinner, an arc that turns once a second while the view is shown. Reads no custom attributes.
package com.maning.mndialoglibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class MNHudProgressWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float angle;
    private long lastFrame;

    public MNHudProgressWheel(Context context) {
        this(context, null);
    }

    public MNHudProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xAA000000);
    }

    public void setBarColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        oval.set(getPaddingLeft() + inset, getPaddingTop() + inset, getWidth() - getPaddingRight() - inset,
                getHeight() - getPaddingBottom() - inset);
        long now = SystemClock.uptimeMillis();
        if (lastFrame != 0) {
            angle = (angle + (now - lastFrame) * 0.36f) % 360;
        }
        lastFrame = now;
        canvas.drawArc(oval, angle, 270, false, paint);
        if (isShown()) {
            postInvalidateOnAnimation();
        } else {
            lastFrame = 0;
        }
    }
}
