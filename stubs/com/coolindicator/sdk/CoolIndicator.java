// Stand-in for CoolIndicator (com.coolindicator.sdk.CoolIndicator, Justson/CoolIndicator), published only for the
// old support library: a horizontal page-load bar. start() shows it and runs it up towards 90% of max;
// complete() runs it to max and fades it out.
package com.coolindicator.sdk;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

public class CoolIndicator extends ProgressBar {
    private ObjectAnimator animator;

    public CoolIndicator(Context context) {
        this(context, null);
    }

    public CoolIndicator(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void start() {
        cancel();
        animate().cancel();
        setAlpha(1f);
        setVisibility(View.VISIBLE);
        animator = ObjectAnimator.ofInt(this, "progress", 0, (int) (getMax() * 0.9f));
        animator.setDuration(5000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    public void complete() {
        cancel();
        animator = ObjectAnimator.ofInt(this, "progress", getProgress(), getMax());
        animator.setDuration(200);
        animator.start();
        animate().alpha(0f).setStartDelay(200).setDuration(300).withEndAction(() -> setVisibility(View.INVISIBLE));
    }

    private void cancel() {
        if (animator != null) {
            animator.cancel();
        }
    }
}
