/*
 * A one-method callback, so a lambda can implement it.
 */
package com.evmetec.wxhfds.widget;

/**
 * Vertical scroll position of an ObservableScrollView.
 */
public interface OnScrollChangedListener {
    void onScrollChanged(int t, int oldt);
}
