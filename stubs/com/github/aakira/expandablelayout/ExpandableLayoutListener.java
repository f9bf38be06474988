// Stand-in for ExpandableLayout 1.6.0's ExpandableLayoutListener (com.github.aakira.expandablelayout, aakira/ExpandableLayout).
package com.github.aakira.expandablelayout;

public interface ExpandableLayoutListener {
    void onAnimationStart();

    void onAnimationEnd();

    void onPreOpen();

    void onPreClose();

    void onOpened();

    void onClosed();
}
