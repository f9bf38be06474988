/*
 * Order history screen. loadOrders posts a serialized VOPay to the order-list endpoint, copies the
 * returned data into the list the OrderAdapter was built over, and then, on the main thread, shows
 * either the list or an empty view and redraws the rows. onCreateView builds the views once, hides
 * the buy button for VIP users and starts a load; onRefresh reloads. Each onResume replaces the
 * OrderListReceiver registered for the login action, and onDestroy unregisters the last one.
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
import com.evmetec.wxhfds.utils.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FragmentOrderList extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout emptyView;
    Button buyButton;
    BroadcastReceiver loginReceiver;
    View rootView;
    private OrderAdapter adapter;
    private List<VOOrderResponse.VOOrder> orders = new ArrayList<>();

    final void loadOrders() {
        // A freshly made VOPay with nothing assigned here is sent, so the body holds only what
        // Gson writes for its initial field values.
        VOPayResponse.VOPay vo = new VOPayResponse.VOPay();
        Gson gson = new Gson();
        String json = gson.toJson(vo);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        // Only the request runs on the IO scheduler; the map and subscribe steps both run on the
        // main thread, so orders is changed only there.
        ApiClient.getRetrofit().create(ApiService.class)
                .getOrderList(body)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(res -> {
                    // clear followed by addAll keeps the same list object that was passed to
                    // OrderAdapter, rather than assigning a new one; both run on the main thread,
                    // where the recycler reads that list.
                    orders.clear();
                    orders.addAll(res.data);
                    return res;
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(bindToLifecycle())
                .subscribe((VOOrderResponse res) -> {
                    // Zero orders swaps the recycler for the empty view; one or more shows the
                    // recycler and hides the empty view.
                    if (orders.size() < 1) {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                    // Stops the refresh spinner, then redraws all rows from the list refilled in
                    // the map step.
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                }, ErrorLogConsumer.INSTANCE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reused on later calls, but the lookups, listeners and the load below run on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_orderlist, container, false);
        }
        TextView textView = ((TextView) rootView.findViewById(R.id.title));
        textView.setText("我的订单");
        View goBack = rootView.findViewById(com.hemai.wxhfds.R.id.return_index);
        goBack.setOnClickListener(new OrderListFinishClickListener(this));

        buyButton = ((Button) rootView.findViewById(R.id.button_buy));
        // Hidden for VIP users and shown otherwise, checked each time the view is built.
        buyButton.setVisibility(UserManager.isVipUser() ? View.GONE : View.VISIBLE);
        buyButton.setOnClickListener(new OrderListPrePayClickListener(this));

        emptyView = ((LinearLayout) rootView.findViewById(R.id.emptyview));
        recyclerView = (RecyclerView) rootView.findViewById(com.hemai.wxhfds.R.id.id_recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.filename_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);//设置进度图标颜色
        swipeRefreshLayout.setOnRefreshListener(this);//进度刷新事件
        // With the layout disabled the pull gesture is off, so onRefresh is registered but cannot
        // be started by swiping.
        swipeRefreshLayout.setEnabled(false);
        // The adapter holds the same orders list that loadOrders refills in place, which is why
        // that method clears and adds instead of replacing it.
        adapter = new OrderAdapter(getContext(), orders);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setItemClickListener(new OrderAdapterItemListener(this));

        loadOrders();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver from the latest onResume; earlier ones were already unregistered
        // there.
        if (loginReceiver != null)
            getActivity().unregisterReceiver(loginReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page session begun in onResume, under the same page name.
        MobclickAgent.onPageEnd("Image_Fragment");
    }

    @Override
    public void onRefresh() {
        // Reloads the whole order list from the server.
        loadOrders();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Image_Fragment");
        // A new receiver is registered on every resume for the app's "com.hemai.wxhfds.login" action,
        // after the one registered by the previous resume is dropped.
        if (loginReceiver != null)
            getActivity().unregisterReceiver(loginReceiver);
        loginReceiver = new OrderListReceiver(this);
        getActivity().registerReceiver(loginReceiver, new IntentFilter("com.hemai.wxhfds.login"));
    }
}
