/*
 * Builds a help screen with two support contact rows and a list of four expandable FAQ entries.
 * Each contact row is hidden when its stored value (`user.qq` or `user.phone` via
 * `DataUtil.getKey`) is "0". Its details are shown only when `user.is_vip` equals "1"; otherwise
 * the value is masked and the buttons read "成为vip". Clicks on a row and on its button go to the
 * same branch of `onClick`. That branch copies the stored `user.qq` value or opens the dialer for
 * VIP users. Otherwise it toasts and opens `ActivityPrePay`.
 */
package com.galnero.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.aakira.expandablelayout.Utils;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseActivity;
import com.evmetec.wxhfds.base.BaseApplication;
import com.evmetec.wxhfds.ui.expand.ExpandItem;
import com.evmetec.wxhfds.ui.expand.RecyclerViewRecyclerAdapter;
import com.bravoza.lib.wechat.helper.DataUtil;

import java.util.ArrayList;

public class Activity_Help extends BaseActivity implements View.OnClickListener {


    LinearLayout menu1Layout;
    LinearLayout menu2Layout;
    TextView qqText;
    TextView phoneText;
    TextView copyQqButton;
    TextView callButton;
    TextView tip1Text;
    TextView tip2Text;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("帮助中心");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extras.getInt("id");
        }

        menu1Layout=(LinearLayout)findViewById(R.id.menu1);
        menu2Layout=(LinearLayout)findViewById(R.id.menu2);
        menu1Layout.setOnClickListener(this);
        menu2Layout.setOnClickListener(this);
        qqText=(TextView)findViewById(R.id.text1);
        phoneText=(TextView)findViewById(R.id.text2);
        tip1Text=(TextView)findViewById(R.id.text3);
        tip2Text=(TextView)findViewById(R.id.text4);
        copyQqButton=(TextView)findViewById(R.id.buy1);
        callButton=(TextView)findViewById(R.id.buy2);
        copyQqButton.setOnClickListener(this);
        callButton.setOnClickListener(this);


        // Only the exact string "0" hides a row. Any other stored value, including an empty one,
        // keeps it visible.
        menu1Layout.setVisibility(DataUtil.getKey("user.qq").equals("0")?View.GONE:View.VISIBLE);
        menu2Layout.setVisibility(DataUtil.getKey("user.phone").equals("0")?View.GONE:View.VISIBLE);

        // The VIP test is an exact match on "1". A value such as "0" or "true" shows the masked
        // "********" text instead of the stored value.
        qqText.setText(DataUtil.getKey("user.is_vip").equals("1")?("QQ:"+DataUtil.getKey("user.qq")):"QQ:********");
        phoneText.setText(DataUtil.getKey("user.is_vip").equals("1")?("电话:"+DataUtil.getKey("user.phone")):"电话:********");
        // Both tip lines get the same text, which changes only with VIP status.
        tip1Text.setText(DataUtil.getKey("user.is_vip").equals("1")?"VIP专线,工作日:09:00-23:00":"VIP专线,成为会员显示号码");
        tip2Text.setText(DataUtil.getKey("user.is_vip").equals("1")?"VIP专线,工作日:09:00-23:00":"VIP专线,成为会员显示号码");
        // The button labels follow the same VIP test that `onClick` checks, so the label matches
        // the action a tap will take.
        copyQqButton.setText(DataUtil.getKey("user.is_vip").equals("1")?"点击复制":"成为vip");
        callButton.setText(DataUtil.getKey("user.is_vip").equals("1")?"点击拨打":"成为vip");

        findViewById(com.hemai.wxhfds.R.id.return_index).setOnClickListener(v -> finish());

        // The FAQ list is vertical, with a divider drawn between entries.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ArrayList<ExpandItem> expandItems = new ArrayList<>();
        // Each `ExpandItem` takes a question, an answer, two colour resources and an interpolator.
        // The four entries use different interpolators, so each one animates differently when it
        // expands.
        expandItems.add(new ExpandItem("1、恢复成功率？恢复效果？", "因为数据恢复是有一定概率的，取决的因素也有很多方面，无法保证100%恢复哦。但是通过专业人员以及专业的数据恢复软件能够大大提升数据恢复的概率。\n", R.color.material_grey_50, R.color.material_grey_100, Utils.createInterpolator(Utils.ACCELERATE_DECELERATE_INTERPOLATOR)));
        expandItems.add(new ExpandItem("2、之前没备份手机，还能恢复聊天记录吗？", "有没有备份没有关系，主要看您手机数据的完整性，有没有被覆盖过，有没有清理过。\n", R.color.material_grey_50, R.color.material_grey_100, Utils.createInterpolator(Utils.ACCELERATE_INTERPOLATOR)));
        expandItems.add(new ExpandItem("3、聊天记录删除能恢复多久时间的", "我们的数据恢复产品可针对数据存储设备的残留数据进行恢复，用以找回已丢失、删除但尚未彻底清除的数据。能恢复多少以及多久之前的数据完全基于设备残留数据的情况，您可以先使用，您所看到的回信记录条数就是能恢复的最多条数。", R.color.material_grey_50, R.color.material_grey_100, Utils.createInterpolator(Utils.BOUNCE_INTERPOLATOR)));
        expandItems.add(new ExpandItem("4、如何使用软件恢复数据？", "选择你需要恢复的图片或视频， 点击“立即恢复”按钮，文件就会保存到手机根目录下文件夹和相册中。", R.color.material_grey_50, R.color.material_grey_100, Utils.createInterpolator(Utils.DECELERATE_INTERPOLATOR)));


        RecyclerViewRecyclerAdapter recyclerAdapter = new RecyclerViewRecyclerAdapter(expandItems);
        recyclerView.setAdapter(recyclerAdapter);

    }

    @Override
    public void onClick(View view) {

        // The row layout ids and button ids fall through in pairs. Tapping anywhere on a row
        // therefore does the same as tapping its button.
        switch (view.getId()){

            case R.id.menu1:
            case R.id.buy1:
            {
                // VIP status is read again at tap time rather than cached from `onCreate`.
                if(DataUtil.getKey("user.is_vip").equals("1")){

                    // The clipboard service is obtained from the application instance, not from
                    // this activity.
                    ClipboardManager clipboard = (ClipboardManager) BaseApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
                    // "Label" is only the clip's description. The copied text is the bare stored
                    // `user.qq` value, without the "QQ:" prefix shown on screen.
                    ClipData clip = ClipData.newPlainText("Label", DataUtil.getKey("user.qq"));
                    clipboard.setPrimaryClip(clip);
                    showToast("客服QQ已复制到剪贴版");
                }else{
                    // Non-VIP users get a toast and are sent to the purchase screen, for both the
                    // copy and the call actions.
                    showToast("请先购买会员!");
                    startActivityByName(ActivityPrePay.class.getName());
                }
            }
            break;
            case R.id.menu2:
            case R.id.buy2:
            {   if(DataUtil.getKey("user.is_vip").equals("1")) {
                // ACTION_DIAL only opens the dialer with the number filled in and places no call,
                // so no call permission is needed. The number is the stored user.phone shown above.
                Intent phoneIntent = new Intent("android.intent.action.DIAL");
                phoneIntent.setData(Uri.parse("tel:" + DataUtil.getKey("user.phone")));
                startActivity(phoneIntent);
            }else{
                showToast("请先购买会员!");
                startActivityByName(ActivityPrePay.class.getName());
            }
            }
            break;

            // Clicks from any other view are ignored.
            default:
                break;
        }
    }


}
