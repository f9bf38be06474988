/*
 * Shows a progress layout with the action button hidden, then after 5000 ms swaps to an error
 * layout and reveals the button. The button opens the PC restore guide and closes this screen.
 */
package com.galnero.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseActivity;
import com.bravoza.lib.mvp.util.ThreadHelper;

public class Activity_RestoreStep2 extends BaseActivity {

    LinearLayout progressLayout;
    LinearLayout errorLayout;
    Button actionButton;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore_step2);
        ((TextView)findViewById(R.id.title)).setText("手机备份");
        errorLayout = (LinearLayout)findViewById(R.id.ll_error);
        progressLayout = (LinearLayout) findViewById(R.id.ll_ing);
        actionButton = (Button)findViewById(com.hemai.wxhfds.R.id.button);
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
                // Finishing here means that Back from the PC guide skips this screen.
                startActivity(new Intent(Activity_RestoreStep2.this, Activity_RestoreStep3_PC.class));
                finish();
            }
        });

        errorLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the button's space in the layout, so it appears later
        // without shifting the other views.
        actionButton.setVisibility(View.INVISIBLE);

        // After 5000 ms the three visibility states set just above are reversed: the error layout
        // is shown, the progress layout is hidden and the button becomes visible.
        ThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                errorLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
            }
        },5000);

    }
}
