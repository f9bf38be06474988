/*
 * Opens a screen with a vertical list of expandable rows, with the action bar titled by this
 * class's simple name, a divider between rows, and a RecyclerViewRecyclerAdapter over a list of
 * ExpandItem.
 */
package com.evmetec.wxhfds.ui.expand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseActivity;

import java.util.ArrayList;

public class RecyclerViewActivity extends BaseActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, RecyclerViewActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);

        getSupportActionBar().setTitle(RecyclerViewActivity.class.getSimpleName());

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter marks as open only the entries present when it is constructed, so an item
        // added later reads as closed.
        final ArrayList<ExpandItem> items = new ArrayList<>();

        recyclerView.setAdapter(new RecyclerViewRecyclerAdapter(items));
    }
}
