/*
 * Binds each order in the supplied list to a row that shows its number, price and pay status text,
 * plus a pay button whose visibility follows the status code. Handlers for the row click, long
 * press, copy button and delete view are attached only when an item click listener is set, so
 * setItemClickListener must run before rows bind for them to get handlers.
 */
package com.evmetec.wxhfds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.VOModel.VOOrderResponse;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter {
  /**
   * The caller's list, read directly by getItemCount and by binding, so its contents decide which
   * rows appear.
   */
  private List<VOOrderResponse.VOOrder> orders;
  private Context context;


  public OrderAdapter(Context context, List<VOOrderResponse.VOOrder> orders) {
    this.orders = orders;
    this.context = context;
  }

  @Override
  public int getItemCount() {
    return this.orders.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    OrderViewHolder holder = (OrderViewHolder) viewHolder;
    final VOOrderResponse.VOOrder order = this.orders.get(position);
    holder.orderNameView.setText("订单号:" + order.order_sn);
    // money is appended as it is after the currency prefix, with no formatting.
    holder.orderPriceView.setText("￥:" + order.money);
    // Status "0" shows the pay button, and "1" or "2" hide it. Any other value leaves whatever
    // visibility the recycled row already had.
    switch (order.status) {
      case "0":
        holder.payButton.setVisibility(View.VISIBLE);
        break;
      case "1":
        holder.payButton.setVisibility(View.GONE);
        break;
      case "2":
        holder.payButton.setVisibility(View.GONE);
        break;
    }
    holder.payStatusView.setText(order.status_txt);
    // With no listener set nothing is attached here, and a recycled row keeps the handlers from
    // its previous bind.
    if (itemClickListener != null) {
      // The handler reads the holder's position at click time, not the bound one, so it stays right
      // after items move.
      holder.rowLayout.setOnClickListener(new OrderRowClickListener(this, holder));
      holder.rowLayout.setOnLongClickListener(new OrderItemLongClickListener(this));
      // Receives the order bound now, so the copied number matches what this row displays.
      holder.copyOrderButton.setOnClickListener(new CopyOrderClickListener(this, order));
      holder.deleteView.setOnClickListener(new EmptyClickListener(this));
    }
  }

  /**
   * Read directly by OrderRowClickListener, which calls it without a null check.
   */
  OrderItemClickListener itemClickListener;

  public void setItemClickListener(OrderItemClickListener click) {
    itemClickListener = click;
  }

  /**
   * Implemented by the owner to receive row taps with the tapped view and its position.
   */
  public interface OrderItemClickListener {
    void onItemClick(View v, int position);
  }

  class OrderViewHolder extends RecyclerView.ViewHolder {
    TextView orderNameView;
    TextView payStatusView;
    TextView orderPriceView;
    Button copyOrderButton;
    Button payButton;
    LinearLayout rowLayout;
    TextView deleteView;

    OrderViewHolder(View itemView) {
      super(itemView);
      orderNameView = itemView.findViewById(R.id.order_name);
      payStatusView = itemView.findViewById(R.id.pay_status);
      orderPriceView = itemView.findViewById(R.id.order_price);
      // The copy and pay buttons are the layout's button1 and button2, and the row container is
      // file_linear.
      copyOrderButton = itemView.findViewById(R.id.button1);
      payButton = itemView.findViewById(R.id.button2);
      rowLayout = itemView.findViewById(R.id.file_linear);
      deleteView = itemView.findViewById(R.id.file_file_delete);
    }
  }
}
