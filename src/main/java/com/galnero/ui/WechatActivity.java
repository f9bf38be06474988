/*
 * Lists chat contacts read through WechatToolSdk and opens ChatActivity for the tapped one.
 * onCreate builds the list, then requests storage and phone-state permission. Only the grant
 * callback fills contacts, the list shared with contactAdapter, and it switches between the list
 * and an empty-state layout. A denial shows a toast and closes the screen. restoreType, taken from
 * the extras, only decides whether the tips button is visible.
 */
package com.galnero.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.adapter.ChatContactAdapter;
import com.evmetec.wxhfds.base.BaseActivity;
import com.evmetec.wxhfds.widget.RuntimeRationale;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;
import com.bravoza.lib.wechat.VOModel.VOWeChatContact;
import com.bravoza.lib.wechat.helper.WechatToolSdk;

import java.util.LinkedList;
import java.util.List;

public class WechatActivity extends BaseActivity {
    /**
     * Set to "MOBILE" in the constructor; onCreate replaces it with the "restore_type" extra
     * whenever extras exist.
     */
    String restoreType;
    LinearLayout emptyLayout;
    /**
     * Backing list handed to ChatContactAdapter. It is cleared and refilled in place, so the
     * adapter keeps pointing at the same list.
     */
    List<VOWeChatContact> contacts = new LinkedList<>();
    ChatContactAdapter contactAdapter;
    TextView tipsView;
    ListView listView;

    public WechatActivity() {
        new Handler();
        restoreType = "MOBILE";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_main);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            restoreType = bundle.getString("restore_type");
        }
        tipsView = findViewById(R.id.button_tips);

        // Only the "MOBILE" type shows the tips button; every other value hides it with GONE, so
        // it takes no space.
        if (restoreType.equals("MOBILE")) {
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
        }


        TextView text = findViewById(R.id.title);
        text.setText("聊天记录");

        findViewById(com.hemai.wxhfds.R.id.return_index).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        emptyLayout = findViewById(R.id.ll_empty_wechat);
        listView = findViewById(R.id.activity_wechat_lv);
        contactAdapter = new ChatContactAdapter(this, R.layout.item_wechat_main, contacts);
        listView.setAdapter(contactAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // pos indexes contacts directly, which holds because the adapter was built on this
                // same list.
                VOWeChatContact model = contacts.get(pos);
                Intent intent = new Intent(WechatActivity.this, ChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", model);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        requestStoragePermission();

    }

    private void requestStoragePermission() {
        PermissionRequest permissions = AndPermission.with(this).runtime()
                .permission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"});
        permissions.rationale(new RuntimeRationale());
        permissions.onGranted(new Action() {
            @Override
            public void onAction(Object data) {
                //导入数据
                contacts.clear();
                // The list was cleared just before, so a later grant, such as one following
                // onActivityResult, replaces the contacts rather than doubling them.
                contacts.addAll(WechatToolSdk.getInstance().getWechatContactChatList());
                // An empty result hides the list and shows the empty-state layout. With data, the
                // adapter is notified and the list is shown.
                if (contacts.size() < 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);

                } else {
                    contactAdapter.notifyDataSetChanged();
                    emptyLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                }
            }
        });
        permissions.onDenied(new Action() {
            @Override
            public void onAction(@NonNull Object data) {
                List<String> strings = (List<String>) data;
                // For a permission denied for good, requestPermissions() is called and the toast
                // asks the user to enable it by hand. Otherwise only a shorter toast appears.
                if (AndPermission.hasAlwaysDeniedPermission(WechatActivity.this, strings)) {
                    WechatActivity.this.requestPermissions();
                    showToast("此功能需要申请存储和电话标识权限，请手动打开应用程序权限！");
                } else {
                    showToast("此功能需要申请存储和电话标识权限");
                }
                dismissLoadingDialogDelayed();
                // Both denial paths close the screen, since contacts are loaded only on a grant.
                finish();
            }
        });
        permissions.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 starts the permission request again, which reloads the contacts if it
        // is granted this time.
        if (resultCode == 1) {
            requestStoragePermission();
        }
    }
}
