/*
 * Shows a list of chat messages as rows of one layout, each holding a receiver side and a sender
 * side. Binding picks the side from isSend, hides the other one, loads avatars and received media
 * with Glide, and labels the row with the message time. The list is read by position on each bind,
 * and the previous message is also fetched for the time label.
 */
package com.evmetec.wxhfds.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evmetec.wxhfds.R;
import com.galnero.ui.AgreementUrls;
import com.evmetec.wxhfds.utils.TimeFormatter;
import com.bravoza.lib.wechat.VOModel.VOWeChatMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<VOWeChatMessage> messages;

    /**
     * Keeps the caller's list reference rather than a copy, so whatever the caller changes in it
     * is what later binds and getItemCount read.
     */
    public ChatListAdapter(Context context, List<VOWeChatMessage> messageList) {
        this.context = context;
        messages = messageList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates with the context passed to the constructor, not the parent's; attachToRoot
        // false leaves adding the row to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_wechat_msg_list, parent, false);
        return new ChatListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatListViewHolder viewHolder = (ChatListViewHolder) holder;
        VOWeChatMessage messageData = messages.get(position);
        // The first row has no predecessor, so previousMessage stays null there.
        VOWeChatMessage previousMessage = null;
        if (position >= 1) {
            previousMessage = messages.get(position - 1);
        }

        // The formatted text is written back into the list element, so the message object itself
        // changes and a later bind of the same row formats its already formatted content.
        messageData.content = AgreementUrls.formatText(messageData.content);

        // Only isSend 0 and 1 are handled; any other value leaves the recycled holder showing
        // whatever it was last bound to.
        switch (messageData.isSend) {
            case 0://接收
                bindTimeStamp(viewHolder, messageData, previousMessage);
                viewHolder.senderLayout.setVisibility(View.GONE);
                viewHolder.receiverLayout.setVisibility(View.VISIBLE);

                viewHolder.receiverMsg.setText(messageData.content);

                Log.i("===", "receive: =type:" + messageData.type + "====url==" + messageData.url);

                // Types 3 and 47 load the message url into the image view and hide the text; type
                // 43 loads thumburl instead.
                if (messageData.type == 3 || messageData.type == 47) {
                    viewHolder.receiverMsg.setVisibility(View.GONE);

                    viewHolder.receiverImage.setVisibility(View.VISIBLE);
                    Glide.with(context).load(messageData.url).into(viewHolder.receiverImage);
                } else if (messageData.type == 43) {
                    viewHolder.receiverMsg.setVisibility(View.GONE);

                    viewHolder.receiverImage.setVisibility(View.VISIBLE);
                    Glide.with(context).load(messageData.thumburl).into(viewHolder.receiverImage);
                } else {
                    // Every other type shows the text and hides the image, which a recycled holder
                    // may still have visible from an earlier image row.
                    viewHolder.receiverMsg.setVisibility(View.VISIBLE);
                    viewHolder.receiverImage.setVisibility(View.GONE);
                }

                // The avatar is loaded with the RoundedCorners transformation built with 10.
                RequestBuilder<Drawable> builder = Glide.with(context).load(messageData.avatar);
                builder.apply(RequestOptions.bitmapTransform(new RoundedCorners(10)));
                builder.into(viewHolder.receiverProfile);
                break;
            case 1://发送
                Log.i("===", "send: =type:" + messageData.type + "====url===" + messageData.url);
                bindTimeStamp(viewHolder, messageData, previousMessage);
                // The sender branch sets no image, since the receiver layout holding receiverImage
                // is hidden.
                viewHolder.senderLayout.setVisibility(View.VISIBLE);
                viewHolder.receiverLayout.setVisibility(View.GONE);
                viewHolder.senderMsg.setText(messageData.content);

                RequestBuilder<Drawable> builderS = Glide.with(context).load(messageData.avatar);
                builderS.apply(RequestOptions.bitmapTransform(new RoundedCorners(10)));
                builderS.into(viewHolder.senderProfile);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the list size directly; an empty list shows no rows.
        return messages.size();
    }


    /**
     * Same lookups as ChatAdapter's holder plus receiverImage, the image view for received media.
     */
    class ChatListViewHolder extends RecyclerView.ViewHolder {
        ImageView receiverProfile;
        ImageView senderProfile;
        TextView timeStamp;
        TextView receiverMsg;
        TextView senderMsg;
        RelativeLayout senderLayout;
        LinearLayout receiverLayout;
        ImageView receiverImage;

        public ChatListViewHolder(View view) {
            super(view);
            receiverProfile = (ImageView) view.findViewById(R.id.item_wechat_msg_iv_receiver_profile);
            senderProfile = (ImageView) view.findViewById(R.id.item_wechat_msg_iv_sender_profile);
            timeStamp = (TextView) view.findViewById(R.id.item_wechat_msg_iv_time_stamp);
            receiverMsg = (TextView) view.findViewById(R.id.item_wechat_msg_tv_receiver_msg);
            receiverImage = (ImageView) view.findViewById(R.id.item_wechat_msg_im_receiver_msg);
            senderMsg = (TextView) view.findViewById(R.id.item_wechat_msg_tv_sender_msg);
            senderLayout = (RelativeLayout) view.findViewById(R.id.item_wechat_msg_layout_sender);
            receiverLayout = (LinearLayout) view.findViewById(R.id.item_wechat_msg_layout_receiver);
        }
    }


    /**
     * Called from both branches before the layouts are toggled, so the time label is filled
     * whichever side the row shows.
     */
    private void bindTimeStamp(ChatListViewHolder viewHolder, VOWeChatMessage messageData, VOWeChatMessage previousMessage) {
        if (previousMessage == null) {
            TimeFormatter.formatMessageTime(System.currentTimeMillis(), messageData.createTime);
        } else {
            TimeFormatter.formatMessageTime(messageData.createTime, previousMessage.createTime);
        }

        // createTime is read as epoch milliseconds and shown in the device's default time zone;
        // for createTime 0 in a UTC zone the label reads 1970-01-01 00:00:00.
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(messageData.createTime));
        if (timeStamp != null) {
            // The label is made visible on every bind, for both sides.
            viewHolder.timeStamp.setVisibility(View.VISIBLE);
            viewHolder.timeStamp.setText(timeStamp);
        }
    }
}
