/*
 * Binds one chat summary per list row: getView inflates the given layout only when no recycled row
 * is offered, caches the row's views in a holder kept in the view's tag, then fills avatar, time,
 * name, last message and count from the contact at that position. The list passed in is the same
 * object ArrayAdapter holds, so changes made to it show after notifyDataSetChanged.
 */
package com.evmetec.wxhfds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evmetec.wxhfds.R;
import com.bravoza.lib.wechat.VOModel.VOWeChatContact;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Same row layout and holder pattern as ContactAdapter, but shows each chat's last message and has
 * no special case for any contact.
 */
public class ChatContactAdapter extends ArrayAdapter {
  /**
   * The same list object given to ArrayAdapter, so the row count and getView read the same data.
   */
  private List<VOWeChatContact> chats;
  private Context context;
  private int layoutResId;

  public ChatContactAdapter(@NonNull Context context, @LayoutRes int resource, List<VOWeChatContact> chats) {
    super(context, resource, chats);
    this.chats = chats;
    this.context = context;
    this.layoutResId = resource;
  }

  @NonNull
  @Override
  public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
    final VOWeChatContact contact = chats.get(position);
    ChatListViewHolder viewHolder;
    // A recycled row must already carry a ChatListViewHolder in its tag.
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
      viewHolder = new ChatListViewHolder(convertView);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ChatListViewHolder) convertView.getTag();
    }

    // Glide loads the avatar asynchronously, tied to this.context's lifecycle; loading into a
    // recycled view replaces that view's earlier request, so a reused row does not end up with the
    // previous contact's image.
    RoundedCorners transform = new RoundedCorners(10);
    RequestOptions options = RequestOptions.bitmapTransform(transform);
    Glide.with(this.context).load(contact.avatar).apply(options).into(viewHolder.avatarView);

    // createTime is read as epoch milliseconds. "MM-dd HH:mm" omits the year, so chats on the same
    // day a year apart show the same text.
    viewHolder.timeView.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(contact.createTime)));
    viewHolder.nameView.setText(contact.nickname);
    viewHolder.lastMessageView.setText(contact.lastMessage);
    // Concatenation keeps the count out of setText(int), which expects a resource id.
    viewHolder.unreadView.setText("" + contact.count);
    return convertView;
  }

  /**
   * A non-static inner class, so each holder keeps a reference to the adapter; it looks up the
   * row's views once per inflated row.
   */
  class ChatListViewHolder {
    private TextView nameView;
    private TextView lastMessageView;
    private TextView timeView;
    private ImageView avatarView;
    private TextView unreadView;

    public ChatListViewHolder(View view) {
      nameView = view.findViewById(R.id.item_wechat_main_tv_username);
      lastMessageView = view.findViewById(R.id.item_wechat_main_tv_lastmsg);
      timeView = view.findViewById(R.id.item_wechat_main_tv_time);
      avatarView = view.findViewById(R.id.item_wechat_main_iv_headimg);
      ImageView muteImageView = view.findViewById(R.id.item_wechat_main_iv_mute);
      unreadView = view.findViewById(R.id.item_wechat_main_iv_unread);
    }
  }
}
