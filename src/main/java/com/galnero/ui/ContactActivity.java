/*
 * Lists the contacts from WechatToolSdk with ContactAdapter. It borrows the WeChat main layout and
 * hides that layout's tips button.
 */
package com.galnero.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.adapter.ContactAdapter;
import com.evmetec.wxhfds.base.BaseActivity;
import com.bravoza.lib.wechat.VOModel.VOWeChatContact;
import com.bravoza.lib.wechat.helper.WechatToolSdk;

import java.util.List;

/**
 * The contacts of the restored WeChat data (twin of WechatActivity).
 */
public class ContactActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_main);
        ((TextView) findViewById(R.id.title)).setText("联系人");
        // The shared layout's tips button has no use on this screen.
        findViewById(R.id.button_tips).setVisibility(View.GONE);
        findViewById(R.id.return_index).setOnClickListener(v -> finish());

        List<VOWeChatContact> contacts = WechatToolSdk.getInstance().getWechatContactList();
        ListView listView = findViewById(R.id.activity_wechat_lv);
        listView.setAdapter(new ContactAdapter(this, R.layout.item_wechat_main, contacts));
        // The empty view and the list are toggled opposite ways, so exactly one is visible.
        findViewById(R.id.ll_empty_wechat).setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(contacts.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
