// Stand-in for ExpandableLayout 1.6.0's ExpandableLayoutListenerAdapter (com.github.aakira.expandablelayout,
// aakira/ExpandableLayout): every callback empty, override the ones needed.
package com.github.aakira.expandablelayout;

public abstract class ExpandableLayoutListenerAdapter implements ExpandableLayoutListener {
    @Override
    public void onAnimationStart() {
    }

    @Override
    public void onAnimationEnd() {
    }

    @Override
    public void onPreOpen() {
    }

    @Override
    public void onPreClose() {
    }

    @Override
    public void onOpened() {
    }

    @Override
    public void onClosed() {
    }
}
