/*
 * Guides the user through restoring with the phone's own backup app. On Huawei devices it fills a
 * card pager with eight step images from the app assets; other brands get an empty pager. The main
 * button reads the installed version of com.huawei.KoBackup and, depending on it, opens
 * Activity_RestoreHornor, requests installation from a configured URL, or launches the backup app
 * directly.
 */
package com.galnero.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.github.rubensousa.viewpagercards.CardFragmentPagerAdapter;
import com.github.rubensousa.viewpagercards.CardPagerAdapter;
import com.github.rubensousa.viewpagercards.ShadowTransformer;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseActivity;
import com.bravoza.lib.wechat.VOModel.Brand;
import com.bravoza.lib.wechat.helper.WechatToolSdk;

import common.util.io.helper.FileUtils;

public class Activity_RestoreStep1_Mobile extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ViewPager pager;
    private CardPagerAdapter cardAdapter;
    private ShadowTransformer shadowTransformer;
    private CardFragmentPagerAdapter fragmentAdapter;
    private ShadowTransformer fragmentShadowTransformer;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore_step1);
        ((TextView)findViewById(R.id.title)).setText("恢复数据说明");
        View back = findViewById(com.hemai.wxhfds.R.id.return_index);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View btn = findViewById(com.hemai.wxhfds.R.id.button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On any brand other than HUAWEI the button does nothing.
                if(Brand.getBrandByValue() == Brand.HUAWEI){
                    int versionCode  = OaidHelper.getVersionCode("com.huawei.KoBackup");
                    // Example: version 80002302 opens Activity_RestoreHornor and closes this
                    // guide. Version 80002301 or lower falls into the install or launch branch.
                    if(versionCode  > 80002301){
//                        跳转到华为专属界面
                        startActivity(new Intent(Activity_RestoreStep1_Mobile.this,Activity_RestoreHornor.class));
                        finish();
                    }else  {
                        // The code treats 0 as not installed. It then calls installApkFromWeb and
                        // reads the version again.
                        if(versionCode == 0){
                            // 未安装时从服务器下载安装华为备份应用，再重新读取版本号
                            WechatToolSdk.getInstance().installApkFromWeb(getString(R.string.huawei_backup_url), Activity_RestoreStep1_Mobile.this);
                           // Read immediately after the install request. If it is still 0, the
                           // launch below is skipped and this tap does nothing more.
                           versionCode =  OaidHelper.getVersionCode("com.huawei.KoBackup");
                        }
                        if(versionCode > 0){
                            // If launchActivity throws, the guide stays open and a toast reports
                            // the failure; finish runs only after a launch that did not throw.
                            try {
                                //            华为手机跳转到华为备份恢复界面
                                OaidHelper.launchActivity("com.huawei.KoBackup","com.huawei.KoBackup.InitializeActivity");
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("启动备份应用失败");
                            }

                        }
                    }
                }
            }
        });
//获取ViewPager
        pager = (ViewPager)findViewById(R.id.viewPager);

        //创建卡片视图适配器
        cardAdapter = new CardPagerAdapter();
        // Step cards are added only for HUAWEI, matching the only brand the button acts on.
        if(Brand.getBrandByValue() == Brand.HUAWEI){
            for(int i = 1;i<=8;i++){
                String url = FileUtils.newBuilder("file:///android_asset/MOBILE/").append( Brand.getBrandByValue().toString()).append("/").append("MOBILE").append("/").append(i).append(".jpg").toString();
                System.out.println(url);
                cardAdapter.addCardItem(
                        new com.github.rubensousa.viewpagercards.CardItem(FileUtils.concat("第", i, "步"),  getString(R.string.nextstep), url));
            }
        }
        // The card margin is 2 dp converted to pixels through the screen density.
        fragmentAdapter = new CardFragmentPagerAdapter(getSupportFragmentManager(), 2 * getResources().getDisplayMetrics().density);
        shadowTransformer = new ShadowTransformer(pager, cardAdapter);
        fragmentShadowTransformer = new ShadowTransformer(pager, fragmentAdapter);
        pager.setAdapter(cardAdapter);
        // The pager shows cardAdapter, but the installed page transformer is the one built on
        // fragmentAdapter.
        pager.setPageTransformer(false, fragmentShadowTransformer);
        // Keeps up to three pages on each side of the current one alive, so most of the eight
        // cards stay loaded while swiping.
        pager.setOffscreenPageLimit(3);
    }

    @Override
    public void onClick(View v) {

    }



    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Applies the checked state to both transformers, so scaling stays consistent
            // whichever one drives the pager.
            shadowTransformer.enableScaling(isChecked);
            fragmentShadowTransformer.enableScaling(isChecked);
    }
}
