/*
 * Immutable model for one expandable row: the adapter binds the two texts, passes both color
 * resource values to ContextCompat.getColor, and applies the interpolator to the row's expand
 * animation.
 */
package com.evmetec.wxhfds.ui.expand;

import android.animation.TimeInterpolator;

public class ExpandItem {

    public final String title;
    public final String subtitle;
    public final int bgColor;
    public final int expandBgColor;
    public final TimeInterpolator interpolator;

    public ExpandItem(String title, String subtitle, int bgColor, int expandBgColor, TimeInterpolator interpolator) {
        this.title = title;
        this.bgColor = bgColor;
        this.subtitle = subtitle;
        this.expandBgColor = expandBgColor;
        this.interpolator = interpolator;
    }

}
