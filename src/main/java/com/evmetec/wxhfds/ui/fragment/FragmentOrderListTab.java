/*
 * Membership order tab that fetches the order list and shows it in a RecyclerView, or shows an
 * empty view when there are no orders. loadOrders posts a JSON-serialized VOPay built with no
 * fields set to getOrderList. It refills the shared orders list and tells OrderAdapter to redraw.
 * It is started from onCreateView, from onRefresh, and from TabLoginReceiver, which onResume
 * registers for the "com.hemai.wxhfds.login" broadcast. Page start and end events go to
 * MobclickAgent under the same page name in onResume and onPause.
 */
package com.evmetec.wxhfds.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.VOModel.VOOrderResponse;
import com.evmetec.wxhfds.VOModel.VOPayResponse;
import com.evmetec.wxhfds.adapter.OrderAdapter;
import com.evmetec.wxhfds.api.ApiClient;
import com.evmetec.wxhfds.api.ApiService;
import com.evmetec.wxhfds.base.BaseFragment;
import com.evmetec.wxhfds.base.ErrorLogConsumer;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FragmentOrderListTab extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    View rootView;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    private OrderAdapter orderAdapter;
    /**
     * This list instance is handed to OrderAdapter and never replaced. loadOrders only clears and
     * refills it, then calls notifyDataSetChanged, so the adapter must not be given a different
     * list.
     */
    private List<VOOrderResponse.VOOrder> orders = new ArrayList<>();
    Button buyButton;

    LinearLayout emptyView;


    /**
     * Each call starts a new request and does not cancel an earlier one. Two loads in flight each
     * clear and refill the same list, and the one that finishes last wins.
     */
    final void loadOrders() {
        VOPayResponse.VOPay body = new VOPayResponse.VOPay();
        String json = new Gson().toJson(body);
        MediaType JSON
                = MediaType.parse("application/json");
        RequestBody requestBody = RequestBody.create(JSON, json);

        // Network work runs on io, while the list update and view update both run on the main
        // thread. Errors go to ErrorLogConsumer.INSTANCE, so on failure the list and views are
        // left as they were.
        ApiClient.getRetrofit()
                .create(ApiService.class)
                .getOrderList(requestBody)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(v->{
                    // The list is refilled on the main thread, where the recycler reads it. If data
                    // is null, addAll throws after clear, the list stays empty and the view update
                    // below does not run.
                    orders.clear();
                    orders.addAll(v.data);
                    return v;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.bindToLifecycle())
                .subscribe(v -> {
                    // A size below 1 means an empty response. In that case the recycler is hidden
                    // and the empty view shown; any other size shows the recycler.
                    if (orders.size() < 1) {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                    // Stops the pull-to-refresh spinner after a successful load.
                    swipeRefreshLayout.setRefreshing(false);
                    orderAdapter.notifyDataSetChanged();
                }, ErrorLogConsumer.INSTANCE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only once and reused afterwards. Every call after that still runs
        // the setup below: it builds a new OrderAdapter over the same list and starts another
        // load.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_orderlist, container, false);
        }
        rootView.findViewById(R.id.toolbar_root).setBackgroundColor(getResources().getColor(R.color.transparent));
        rootView.findViewById(com.hemai.wxhfds.R.id.return_index).setVisibility(View.INVISIBLE);
        ((TextView) rootView.findViewById(R.id.title)).setText("会员");
        ((TextView) rootView.findViewById(R.id.title)).setTextColor(getResources()
                .getColor(R.color.black));
        emptyView = (LinearLayout) rootView.findViewById(R.id.emptyview);
        rootView.findViewById(com.hemai.wxhfds.R.id.return_index).setOnClickListener(new TabFinishClickListener(this));
        // GONE replaces the INVISIBLE set above, so the finish listener sits on a view that is not
        // shown.
        rootView.findViewById(com.hemai.wxhfds.R.id.return_index).setVisibility(View.GONE);
        buyButton = (Button) rootView.findViewById(R.id.button_buy);

        buyButton.setOnClickListener(new TabPrePayClickListener(this));
        recyclerView = (RecyclerView) rootView.findViewById(com.hemai.wxhfds.R.id.id_recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.filename_refresh);
        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh is disabled, so onRefresh fires only if the layout is enabled again
        // elsewhere.
        swipeRefreshLayout.setEnabled(false);
//设置适配器
        orderAdapter = new OrderAdapter(getContext(), orders);
        recyclerView.setAdapter(orderAdapter);
        //设置增加或删除条目的动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        orderAdapter.setItemClickListener(new TabItemClickListener(this));
        loadOrders();
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver exists only after the first onResume, so a fragment destroyed before
        // resuming skips the unregister.
        if (loginReceiver != null) {
            getActivity().unregisterReceiver(loginReceiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same page name as onPageStart in onResume, so the start and end events pair up.
        MobclickAgent.onPageEnd("Image_Fragment");
    }

    @Override
    public void onRefresh() {
        loadOrders();
    }

    BroadcastReceiver loginReceiver;

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("Image_Fragment");
        // drop the receiver registered by the previous resume
        if (loginReceiver != null) {
            getActivity().unregisterReceiver(loginReceiver);
        }
        // Each resume builds a new receiver. The previous one is unregistered first, so at most
        // one is registered at a time.
        loginReceiver = new TabLoginReceiver(this);
        // Any broadcast with this action reloads the order list through
        // TabLoginReceiver.loadOrders.
        getActivity().registerReceiver(loginReceiver, new IntentFilter("com.hemai.wxhfds.login"));
    }

}
