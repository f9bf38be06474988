/*
 * Shows nothing to the user when the permission library asks for a rationale, and just continues
 * the pending request.
 */
package com.evmetec.wxhfds.widget;

import android.content.Context;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * Asks again at once when a runtime permission needs a rationale.
 */
public class RuntimeRationale implements Rationale<List<String>> {
    @Override
    public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
        // execute() resumes the permission request instead of cancelling it.
        executor.execute();
    }
}
