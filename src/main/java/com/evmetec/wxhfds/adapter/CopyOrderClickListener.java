/*
 * Copies one order's number to the system clipboard when its button is clicked, using the
 * application-wide context, and confirms with a toast that repeats the number.
 */
package com.evmetec.wxhfds.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import cn.trinea.android.common.util.ToastUtils;

import com.evmetec.wxhfds.VOModel.VOOrderResponse;
import com.evmetec.wxhfds.base.BaseApplication;

class CopyOrderClickListener implements View.OnClickListener {

  /**
   * Captured when the row is bound, so the copied number belongs to the order the row showed at
   * that time.
   */
  final VOOrderResponse.VOOrder order;
  CopyOrderClickListener(OrderAdapter adapter, VOOrderResponse.VOOrder order) {
    this.order = order;
  }

  @Override
  public void onClick(View v) {
    ClipboardManager cmb = (ClipboardManager) BaseApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData clip = ClipData.newPlainText("Label", order.order_sn);
    cmb.setPrimaryClip(clip);
    ToastUtils.show(BaseApplication.instance.getApplicationContext(), "订单号" + order.order_sn + "复制成功");
  }
}
