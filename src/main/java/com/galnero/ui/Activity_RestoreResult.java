/*
 * Shows which WeChat restore sources exist on the device and lets the user open, restore from or
 * delete each one. onCreate binds the views and wires every listener, and onResume calls
 * refreshBackups each time the screen comes to the front. refreshBackups checks the apps folder
 * under OaidHelper.rootPath and the PC backup file, shows or hides the matching cards, and records
 * the results in backupFound and pcBackupFound. When none of the counters is positive it opens a
 * restore guide once per activity instance, choosing the PC or mobile guide by brand. Deletion,
 * restore and refresh work is handed to runnables and callbacks built with this activity, through
 * ThreadHelper or WechatToolSdk.
 */
package com.galnero.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseActivity;
import com.bravoza.lib.mvp.util.ThreadHelper;
import com.bravoza.lib.wechat.VOModel.Brand;
import com.bravoza.lib.wechat.helper.FileSizeUtil;
import com.bravoza.lib.wechat.helper.WechatToolSdk;

import common.util.io.helper.FileUtils;

public class Activity_RestoreResult extends BaseActivity implements View.OnClickListener {

    TextView resultText;
    TextView resultTime;
    TextView pcText;
    TextView pcTime;
    TextView mobileText;
    TextView mobileTime;
    TextView fileDelete1;
    TextView fileDelete2;
    TextView fileDelete3;
    Button pcButton;
    Button mobileButton;
    String backupSize;

    String pendingMessage;
    String pendingNote;
    LinearLayout pcBackupLayout, mobileBackupLayout, backupOkLayout, backupDataLayout, backupEmptyLayout;
    CardView backupOkCard, pcBackupCard, mobileBackupCard;

    /**
     * Read from the "id" extra in onCreate. Tapping backupOkLayout opens WechatActivity for 1 and
     * ContactActivity for 2. Any other value, including the default 0 when the intent has no
     * extras, does nothing.
     */
    int resultType;
    String restoreType = "MOBILE";
    /**
     * Added to pcBackupFound in the check in refreshBackups; this class itself never changes it
     * from 0.
     */
    int extraBackupCount = 0;
    /**
     * 1 or 0 flags written by refreshBackups on every resume. If either of them, or
     * extraBackupCount, is positive, the user stays on this screen.
     */
    int pcBackupFound = 0;
    int backupFound = 0;
    long timestamp = 0;
    /**
     * Set before the guide is started, so the onResume that follows the return from the guide does
     * not launch it again. It only lasts as long as this activity instance.
     */
    boolean guideShown = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore_result);

        ((TextView)findViewById(R.id.title)).setText("微信恢复");

        pcButton = (Button)findViewById(R.id.button_frompc);
        mobileButton = (Button)findViewById(R.id.button_frommobile);
        fileDelete1 = findViewById(R.id.file_file_delete1);
        fileDelete2 = findViewById(R.id.file_file_delete2);
        fileDelete3 = findViewById(R.id.file_file_delete3);
        pcBackupLayout = (LinearLayout)findViewById(R.id.pc_backup);
        mobileBackupLayout = (LinearLayout)findViewById(R.id.mobile_backup);
        backupOkLayout = (LinearLayout)findViewById(R.id.backup_ok);
        backupDataLayout = (LinearLayout)findViewById(R.id.backup_data);
        backupEmptyLayout = (LinearLayout)findViewById(R.id.backup_empty);


        //微信备份
        backupOkCard = findViewById(R.id.backup_ok_cardview);

        //电脑备份
        pcBackupCard = findViewById(R.id.pc_backup_cardview);
        //手机备份
        mobileBackupCard = findViewById(R.id.mobile_backup_cardview);
        pcButton.setOnClickListener(this);
        mobileButton.setOnClickListener(this);

        //获取传入的参数，决定点击备份时打开的界面
        Bundle extras = getIntent().getExtras();
        // getExtras is null when the intent carries no extras, and resultType then keeps its
        // default 0.
        if (extras != null) {
            resultType = extras.getInt("id");
        }

        resultText = (TextView) findViewById(R.id.text);
        resultTime = (TextView) findViewById(R.id.text_time);

        pcText = (TextView) findViewById(R.id.text_pc);
        pcTime = (TextView) findViewById(R.id.text_time_pc);

        mobileText = (TextView) findViewById(R.id.text_mobile);
        mobileTime = (TextView) findViewById(R.id.text_time_mobile);

        View back = findViewById(com.hemai.wxhfds.R.id.return_index);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View btn = findViewById(R.id.button_startBackupPC);
        //电脑恢复
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Activity_RestoreResult.this, Activity_RestoreStep3_PC.class));
            }
        });

        //手机恢复
        btn = findViewById(R.id.button_startBackup);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Activity_RestoreResult.this, Activity_RestoreStep1_Mobile.class));
            }
        });


        //点击备份，按传入的类型进入联系人或微信界面
        backupOkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value comes from the launching intent, so the same row leads to contacts or
                // to WeChat data depending on which screen opened this one.
                switch (resultType) {
                    case 2: {
                        startActivity(new Intent(Activity_RestoreResult.this, ContactActivity.class));
                        break;
                    }
                    case 1: {
                        startActivity(new Intent(Activity_RestoreResult.this, WechatActivity.class));
                        break;
                    }
                    default:
                        break;
                }

            }
        });

        fileDelete1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Activity_RestoreResult.this);
                builder.setTitle("确认删除");
                builder.setMessage("是否确认删除该文件");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoadingDialog("正在删除中");
                        // DeleteAppsFolderRunnable is passed together with
                        // DeleteFilesResultRunnable through executeThen, and the loading dialog is
                        // shown before either is handed over.
                        ThreadHelper.executeThen(new DeleteAppsFolderRunnable(Activity_RestoreResult.this), new DeleteFilesResultRunnable(Activity_RestoreResult.this));

                    }
                });
                builder.create().show();
                synchronized (this) {
                    notify();
                }
            }
        });
        fileDelete2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Activity_RestoreResult.this);
                builder.setTitle("确认删除");
                builder.setMessage("是否确认删除该文件");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoadingDialog("正在删除中");
                        // Same pattern as fileDelete1, with DeleteWechatAbResultRunnable as the
                        // first task.
                        ThreadHelper.executeThen(new DeleteWechatAbResultRunnable(Activity_RestoreResult.this), new DeleteFilesResultRunnable(Activity_RestoreResult.this));

                    }
                });
                builder.create().show();
                synchronized (this) {
                    notify();
                }
            }
        });

        fileDelete3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Activity_RestoreResult.this);
                builder.setTitle("确认删除");
                builder.setMessage("是否确认删除该文件");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoadingDialog("正在删除中");
                        // A single runnable passed to execute rather than executeThen, so no
                        // DeleteFilesResultRunnable is paired with the Huawei backup deletion.
                        ThreadHelper.execute(new HuaweiDeleteBackupRunnable(Activity_RestoreResult.this));

                    }
                });
                builder.create().show();
                synchronized (this) {
                    notify();
                }
            }
        });

        // Tapping the whole PC backup row does the same as button_frompc in onClick.
        findViewById(R.id.pc_backup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WechatToolSdk.getInstance().getDataFromPc(new RestoreProgressCallback(Activity_RestoreResult.this));
            }
        });

        // Tapping the mobile backup row does the same as button_frommobile in onClick.
        findViewById(R.id.mobile_backup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadHelper.execute(new HuaweiRestoreRunnable(Activity_RestoreResult.this));
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so the cards reflect files created or
        // deleted while another screen was in front.
        refreshBackups();
    }


    final void refreshBackups() {
        String rootpath = OaidHelper.rootPath + "/apps";
        System.out.println("path=" + rootpath);
        //        判断文件夹是否为空
        backupSize = FileSizeUtil.getAutoFolderOrFileSize(rootpath);
        // Only the exact string "0B" counts as empty. Any other size text shows the backup card
        // and sets backupFound to 1.
        if ((backupSize = FileSizeUtil.getAutoFolderOrFileSize(rootpath)).equals("0B")) {
            this.backupFound = 0;
            backupOkLayout.setVisibility(View.GONE);
            backupOkCard.setVisibility(View.GONE);

        } else {
            backupOkLayout.setVisibility(View.VISIBLE);
            backupOkCard.setVisibility(View.VISIBLE);
            this.backupFound = 1;
        }
        // Nothing in refreshBackups makes mobileButton visible again, so once it is hidden on ZTE
        // it stays hidden for this instance.
        if (Brand.getBrandByValue() == Brand.ZTE) {
            mobileButton.setVisibility(View.GONE);
        }
//判断电脑备份文件是否存在
        if (FileUtils.fileExists("/sdcard/wechathelper/wechat.ab")) {
            this.pcBackupFound = 1;
            pcBackupLayout.setVisibility(View.VISIBLE);
            pcBackupCard.setVisibility(View.VISIBLE);
        } else {
            this.pcBackupFound = 0;
            pcBackupLayout.setVisibility(View.GONE);
            pcBackupCard.setVisibility(View.GONE);
        }


        // Example: the apps folder reports "0B", wechat.ab is absent and extraBackupCount is 0.
        // Then 0 > 0 || 0 + 0 > 0 is false, so the guide branch runs.
        if (this.backupFound > 0 || (this.pcBackupFound + this.extraBackupCount) > 0) {
            //Nothing to do , stay on this screen
        } else if (!guideShown) {
            //No backup found: send the user to the restore guide, once; back from it, this screen
            //offers the guides on its buttons
            guideShown = true;
            // The brand's string form is compared with Brand.OTHER.BRAND. A match goes to the PC
            // guide, which is the only guide that loads images for OTHER; every other brand goes
            // to the mobile guide.
            if (Brand.getBrandByValue().toString().equals(Brand.OTHER.BRAND))
                startActivity(new Intent(this, Activity_RestoreStep3_PC.class));
            else
                startActivity(new Intent(this, Activity_RestoreStep1_Mobile.class));

        }
        // Started after the synchronous file checks on every refresh, including one that has just
        // opened the guide.
        ThreadHelper.execute(new RefreshBackupInfoRunnable(this));
    }


    @Override
    public void onClick(View v) {
        // Handles only the two restore buttons registered in onCreate. Any other view id falls
        // through to default and does nothing.
        switch (v.getId()) {
            case R.id.button_frompc:
                WechatToolSdk.getInstance().getDataFromPc(new RestoreProgressCallback(this));
                break;
            case R.id.button_frommobile:
                ThreadHelper.execute(new HuaweiRestoreRunnable(this));
                break;
            default:

                break;

        }
    }


}
