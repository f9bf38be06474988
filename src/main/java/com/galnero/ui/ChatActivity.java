/*
 * Shows one chat. The contact comes in the intent, its messages come synchronously from
 * WechatToolSdk during onCreate, and ChatListAdapter renders them in a vertical list.
 */
package com.galnero.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.adapter.ChatListAdapter;
import com.evmetec.wxhfds.base.BaseActivity;
import com.bravoza.lib.wechat.VOModel.VOWeChatContact;
import com.bravoza.lib.wechat.VOModel.VOWeChatMessage;
import com.bravoza.lib.wechat.helper.WechatToolSdk;

import java.util.List;

/**
 * The messages of the contact passed as extra "model".
 */
public class ChatActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // The extra must hold a VOWeChatContact; a missing one gives null here.
        VOWeChatContact contact = (VOWeChatContact) getIntent().getSerializableExtra("model");
        ((TextView) findViewById(R.id.title)).setText(contact.nickname);
        findViewById(R.id.return_index).setOnClickListener(v -> finish());

        // Fetched on the main thread before the screen first appears.
        List<VOWeChatMessage> messages = WechatToolSdk.getInstance().getWechatMessageList(contact);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ChatListAdapter(this, messages));
        // Only the empty view is toggled; the RecyclerView stays visible either way.
        findViewById(R.id.ll_empty_wechat).setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
