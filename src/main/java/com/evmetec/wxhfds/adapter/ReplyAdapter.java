/*
 * Shows each feedback entry from the supplied list as a row with the user ID, creation time and
 * question. The admin reply section is shown only for entries with status 1. The context comes
 * from the parent when a view holder is created rather than from the constructor.
 */
package com.evmetec.wxhfds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.VOModel.VOReplyResponse;

import java.util.List;

public class ReplyAdapter extends RecyclerView.Adapter {
  private final List<VOReplyResponse.VOReply> replies;
  private Context context;


  public ReplyAdapter(List<VOReplyResponse.VOReply> replies) {

    this.replies = replies;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Captured here because the constructor takes no context; it is used only for inflation.
    context = parent.getContext();


    return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_reply, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    ViewHolder holder = (ViewHolder) viewHolder;
    VOReplyResponse.VOReply reply = replies.get(position);
    holder.nameView.setText("ID:" + reply.uid);
    // Concatenating with "" turns numbers into text and a null value into "null".
    holder.dateView.setText(reply.create_time + "");
    holder.questionView.setText(reply.user_content + "");

    // Status 1 shows the reply section; any other value hides it with GONE, so it takes no space.
    // The reply fields are filled in either way.
    holder.replyLayout.setVisibility(reply.status == 1 ? View.VISIBLE : View.GONE);
    holder.replyNameView.setText(reply.admin_id + "");
    holder.replyView.setText(reply.reply_content);
  }

  @Override
  public int getItemCount() {
    return replies.size();
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public TextView dateView;
    public TextView questionView;
    public TextView replyNameView;
    public TextView replyView;
    public LinearLayout replyLayout;

    public ViewHolder(View itemView) {
      super(itemView);

      nameView = itemView.findViewById(R.id.tv_name);
      dateView = itemView.findViewById(R.id.tv_date);
      questionView = itemView.findViewById(R.id.tv_question);
      replyNameView = itemView.findViewById(R.id.tv_reply_name);
      replyView = itemView.findViewById(R.id.tv_reply);
      replyLayout = itemView.findViewById(R.id.ll_reply);
    }
  }

}
