/*
 * A ScrollView that reports each scroll change to one optional listener. It passes the new and old
 * vertical offsets and drops the horizontal ones.
 */
package com.evmetec.wxhfds.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
    /**
     * Holds at most one listener. Setting a new one replaces the old, and null stops the
     * callbacks.
     */
    private OnScrollChangedListener onScrollChangedListener;

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base ScrollView handling runs before the listener is told of the change.
        super.onScrollChanged(l, t, oldl, oldt);
       if(onScrollChangedListener!=null){
           onScrollChangedListener.onScrollChanged(t,oldt);
       }
    }
    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener){
        this.onScrollChangedListener = onScrollChangedListener;
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context) {
        super(context);
    }
}
