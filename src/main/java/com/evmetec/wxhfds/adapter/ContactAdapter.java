/*
 * Renders each contact from the supplied list as a list row. getView inflates the row layout only
 * when there is no recycled view, caches its child views in a ContactViewHolder stored as the
 * view's tag, then fills in the avatar, name, time, subtitle and count for the contact at that
 * position. Avatars load through Glide with rounded corners, and one fixed nickname gets a bundled
 * drawable instead of the contact's own avatar.
 */
package com.evmetec.wxhfds.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class ContactAdapter extends ArrayAdapter {
  /**
   * The same list passed to the ArrayAdapter superclass; getView reads each position from it
   * directly.
   */
  private List<VOWeChatContact> contacts;
  private Context context;
  private int layoutResId;

  public ContactAdapter(@NonNull Context context, @LayoutRes int resource, List<VOWeChatContact> contacts) {
    super(context, resource, contacts);
    this.contacts = contacts;
    this.context = context;
    this.layoutResId = resource;
  }

  @NonNull
  @Override
  public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
    final VOWeChatContact contact = contacts.get(position);
    ContactViewHolder viewHolder;
    // A null convertView means no recycled row is available, so a new one is inflated and its
    // holder attached as a tag. Otherwise the tag set earlier is reused, which works only because
    // every row is created on this path.
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
      viewHolder = new ContactViewHolder(convertView);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ContactViewHolder) convertView.getTag();
    }
    // Only an exact nickname match takes the bundled-drawable branch; both branches round the
    // corners with a 10-pixel radius.
    if(contact.nickname.equals("文件传输助手")){
      RoundedCorners transform = new RoundedCorners(10);
      RequestOptions options = RequestOptions.bitmapTransform(transform);
      Glide.with(this.context).load(R.drawable.filetrans).apply(options).into(viewHolder.avatarView);
    }else{
      RoundedCorners transform = new RoundedCorners(10);
      RequestOptions options = RequestOptions.bitmapTransform(transform);
      Glide.with(this.context).load(contact.avatar).apply(options).into(viewHolder.avatarView);
    }


    // createTime is read as epoch milliseconds and shown as month-day and 24-hour time in the
    // default time zone, so March 5 at 14:07 becomes "03-05 14:07".
    viewHolder.timeView.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(contact.createTime)));
    viewHolder.nameView.setText(contact.nickname);
    // isEmpty covers both null and "", so a missing alias falls back to the username.
    if(!TextUtils.isEmpty(contact.alias)){
      viewHolder.lastMessageView.setText(contact.alias);
    }else{
      viewHolder.lastMessageView.setText(contact.username);
    }
    viewHolder.unreadView.setText("" + contact.count);
    return convertView;
  }

  class ContactViewHolder {
    private TextView nameView;
    private TextView lastMessageView;
    private TextView timeView;
    private ImageView avatarView;
    private TextView unreadView;

    public ContactViewHolder(View view) {
      nameView = view.findViewById(R.id.item_wechat_main_tv_username);
      lastMessageView = view.findViewById(R.id.item_wechat_main_tv_lastmsg);
      timeView = view.findViewById(R.id.item_wechat_main_tv_time);
      avatarView = view.findViewById(R.id.item_wechat_main_iv_headimg);
      ImageView muteImageView = view.findViewById(R.id.item_wechat_main_iv_mute);
      unreadView = view.findViewById(R.id.item_wechat_main_iv_unread);
    }
  }
}
