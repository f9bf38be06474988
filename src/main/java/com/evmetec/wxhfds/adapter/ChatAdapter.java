/*
 * Inflates the chat message row layout into MsgViewHolder, which looks up the row's two avatars,
 * the time label, both message texts and the sender and receiver containers. Unlike
 * ChatListAdapter it takes no context or list, so inflation uses the parent's context.
 */
package com.evmetec.wxhfds.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evmetec.wxhfds.R;

public class ChatAdapter extends RecyclerView.Adapter {

    @NonNull
    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the row root's layout params while
        // leaving it to RecyclerView to add the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wechat_msg_list, parent, false);
        return new MsgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MsgViewHolder viewHolder = (MsgViewHolder) holder;
        // this adapter holds no data
        throw new NullPointerException();
    }

    public ChatAdapter(){
    }

    @Override
    public int getItemCount() {
        throw new NullPointerException();
    }


    /**
     * Inner (non-static) class, so each holder keeps a reference to its adapter.
     */
    class MsgViewHolder extends RecyclerView.ViewHolder{
        ImageView receiverProfile;
        ImageView senderProfile;
        TextView timeStamp;
        TextView receiverMsg;
        TextView senderMsg;
        RelativeLayout senderLayout;
        LinearLayout receiverLayout;

        /**
         * The casts assume the row layout declares these ids with these view types; a mismatch
         * throws ClassCastException when the holder is created.
         */
        public MsgViewHolder(View v) {
            super(v);
            receiverProfile = (ImageView) v.findViewById(R.id.item_wechat_msg_iv_receiver_profile);
            senderProfile = (ImageView) v.findViewById(R.id.item_wechat_msg_iv_sender_profile);
            timeStamp = (TextView) v.findViewById(R.id.item_wechat_msg_iv_time_stamp);
            receiverMsg = (TextView) v.findViewById(R.id.item_wechat_msg_tv_receiver_msg);
            senderMsg = (TextView) v.findViewById(R.id.item_wechat_msg_tv_sender_msg);
            senderLayout = (RelativeLayout) v.findViewById(R.id.item_wechat_msg_layout_sender);
            receiverLayout = (LinearLayout) v.findViewById(R.id.item_wechat_msg_layout_receiver);
        }
    }

}
