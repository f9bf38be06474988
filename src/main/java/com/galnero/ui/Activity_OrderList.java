/*
 * An activity with no layout of its own that puts FragmentOrderList into the window's content
 * view.
 */
package com.galnero.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evmetec.wxhfds.base.BaseActivity;
import com.evmetec.wxhfds.ui.fragment.FragmentOrderList;

/**
 * Hosts the order list fragment, which brings its own title bar.
 */
public class Activity_OrderList extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation. After a recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new FragmentOrderList()).commit();
        }
    }
}
