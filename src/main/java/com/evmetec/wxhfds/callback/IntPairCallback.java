/*
 * Callback that hands back two int results in one onResult call.
 */
package com.evmetec.wxhfds.callback;

public interface IntPairCallback {

    void onResult(int first, int second);

}
