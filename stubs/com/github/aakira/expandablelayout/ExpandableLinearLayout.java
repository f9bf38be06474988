// Stand-in for ExpandableLayout 1.6.0's ExpandableLinearLayout (com.github.aakira.expandablelayout,
// aakira/ExpandableLayout), published only for the old support library. A LinearLayout (orientation as the
// layout sets it) shown at its full height when expanded and at height 0 when collapsed; toggle() animates
// between them and tells the listener, in the library's order. Reads no custom attributes; starts collapsed.
package com.github.aakira.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout {
    private static final int DURATION = 300;

    private TimeInterpolator interpolator = new LinearInterpolator();
    private ExpandableLayoutListener listener;
    private boolean expanded;
    /** Full (expanded) height, from the last measure. */
    private int layoutSize;
    /** Height while animating, -1 otherwise. */
    private int animatedSize = -1;

    public ExpandableLinearLayout(Context context) {
        super(context);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layoutSize = getMeasuredHeight();
        setMeasuredDimension(getMeasuredWidth(), animatedSize >= 0 ? animatedSize : expanded ? layoutSize : 0);
    }

    /** In the library this makes the size be re-read on every layout; here it is always measured afresh. */
    public void setInRecyclerView(boolean inRecyclerView) {
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Expands or collapses at once, without animation or listener calls. */
    public void setExpanded(boolean expanded) {
        if (animatedSize >= 0) {
            return;
        }
        this.expanded = expanded;
        requestLayout();
    }

    public void toggle() {
        if (animatedSize >= 0) {
            return;
        }
        final boolean open = !expanded;
        ValueAnimator animator = ValueAnimator.ofInt(getHeight(), open ? layoutSize : 0);
        animator.setDuration(DURATION);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(a -> {
            animatedSize = (int) a.getAnimatedValue();
            requestLayout();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart();
                    if (open) {
                        listener.onPreOpen();
                    } else {
                        listener.onPreClose();
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animatedSize = -1;
                expanded = open;
                requestLayout();
                if (listener != null) {
                    listener.onAnimationEnd();
                    if (open) {
                        listener.onOpened();
                    } else {
                        listener.onClosed();
                    }
                }
            }
        });
        animatedSize = getHeight();
        animator.start();
    }
}
