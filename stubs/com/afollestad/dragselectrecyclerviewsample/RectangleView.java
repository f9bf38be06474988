// Stand-in for RectangleView of the drag-select-recyclerview sample app
// (com.afollestad.dragselectrecyclerviewsample, afollestad/drag-select-recyclerview): a FrameLayout 1.4 times as
// tall as it is wide. No published artifact carries it.
package com.afollestad.dragselectrecyclerviewsample;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RectangleView extends FrameLayout {
    public RectangleView(Context context) {
        super(context);
    }

    public RectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * 1.4f));
    }
}
