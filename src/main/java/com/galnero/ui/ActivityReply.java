/*
 * Screen for complaints and suggestions: it loads work-order replies into a RecyclerView and
 * offers a text form for a new entry. loadReplies and the submit button both post JSON through
 * Retrofit, handle the result on the main thread, and are disposed at ON_DESTROY through
 * bindToLifecycle. Each request opens the static loading dialog first and closes it with
 * dismissLoadingDialogDelayed on success or failure. The replies list is shared with ReplyAdapter,
 * and the screen switches between list and form according to the response.
 */
package com.galnero.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.stetho.common.LogUtil;
import com.google.gson.Gson;
import com.hemai.wxhfds.R;
import com.evmetec.wxhfds.VOModel.VOFeedbackResponse;
import com.evmetec.wxhfds.VOModel.VOReplyResponse;
import com.evmetec.wxhfds.api.ApiClient;
import com.evmetec.wxhfds.api.ApiService;
import com.evmetec.wxhfds.adapter.ReplyAdapter;
import com.evmetec.wxhfds.base.BaseActivity;
import com.evmetec.wxhfds.base.ErrorLogConsumer;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 工单回复页面
 */
public class ActivityReply extends BaseActivity implements View.OnClickListener {
    private EditText feedbackInput;
    private TextView tvFeedback;
    private LinearLayout llFeedBack;
    private ReplyAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Backing list handed to ReplyAdapter; loadReplies appends to it, so a caller must clear it
     * first or rows repeat.
     */
    List<VOReplyResponse.VOReply> replies = new ArrayList<VOReplyResponse.VOReply>();

    static void handleReplyResponse(VOReplyResponse response) {
        LogUtil.w("result", response.toString());
    }

    static void handleFeedbackResponse(VOFeedbackResponse response) {
    }

    private void loadReplies() {

       showLoadingDialog("正在加载数据");

       // The body is a new, unfilled VOReply serialised by Gson, so only its default field values
       // are sent.
       VOReplyResponse.VOReply reply = new VOReplyResponse.VOReply();
       Gson gson=new Gson();
       String strEntity = gson.toJson(reply);
       RequestBody body = RequestBody.create(MediaType.parse("application/json"), strEntity);
       ApiClient.getRetrofit().create(ApiService.class).getWorkerList(body)
                  .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                  .observeOn(io.reactivex.schedulers.Schedulers.io())
                  .map(response -> {
                     // Logs the raw response on the io thread, before the switch to the main
                     // thread.
                     LogUtil.w("result", response.toString());
                     return response;
                  })
                  .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                  .as(this.bindToLifecycle())
                  .subscribe(new Consumer<VOReplyResponse>() {
                     @Override
                     public final void accept(VOReplyResponse it) {

                 dismissLoadingDialogDelayed();

                        // The server code is compared with the string "200". Any other code shows
                        // the server message and falls back to the form.
                        if(it.error.equals("200")){
                           List<VOReplyResponse.VOReply> data = it.data;
                           Log.i("======", "getQAData: ========="+data.size());
                           // With replies, the form is hidden and the list shown. tvFeedback,
                           // which reopens the form, is visible only when the first reply has
                           // status 1. An empty list shows the form instead.
                           if (data.size() > 0){
                              llFeedBack.setVisibility(View.GONE);
                              recyclerView.setVisibility(View.VISIBLE);
                              replies.addAll(it.data);
                              adapter.notifyDataSetChanged();
                              tvFeedback.setVisibility(data.get(0).status == 1?View.VISIBLE:View.GONE);
                           }else {
                              llFeedBack.setVisibility(View.VISIBLE);
                              recyclerView.setVisibility(View.GONE);
                              tvFeedback.setVisibility(View.GONE);
                           }

                        }else{
                           showToast(it.msg);
                           llFeedBack.setVisibility(View.VISIBLE);
                           recyclerView.setVisibility(View.GONE);
                           tvFeedback.setVisibility(View.GONE);
                        }


                     }
                  }, e -> {
                     // A failed request closes the dialog too, and says why.
                     ErrorLogConsumer.INSTANCE.accept(e);
                     dismissLoadingDialogDelayed();
                     showToast("数据异常:" + e.getLocalizedMessage());
                  });
    }


    @Override
    public void onClick(View view) {
        // Every view registered in onCreate shares this listener; dispatch is by view id.
        switch (view.getId())
        {

            case R.id.return_index:
                finish();
                break;

            case R.id.button:
               // Sends the text exactly as typed, with no trimming and no empty check.
               showLoadingDialog("正在提交数据");

               VOFeedbackResponse.VOFeedback feedback = new VOFeedbackResponse.VOFeedback();
               feedback.content = feedbackInput.getText().toString();

               Gson gson=new Gson();
               String strEntity = gson.toJson(feedback);
               RequestBody body = RequestBody.create(MediaType.parse("application/json"), strEntity);
               ApiClient.getRetrofit().create(ApiService.class).addWorkerOrder(body)
                          .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                          .observeOn(io.reactivex.schedulers.Schedulers.io())
                          .map(response -> response)
                          .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                          .as(this.bindToLifecycle())
                          .subscribe(new Consumer<VOFeedbackResponse>() {
                             @Override
                             public final void accept(VOFeedbackResponse it) {

                                dismissLoadingDialogDelayed();

                                if(it.error.equals("200")){
                                  showToast("提交成功");
                                   // Cleared before reloading because loadReplies appends rather
                                   // than replaces.
                                   replies.clear();
                                   loadReplies();
                                }else{
                                   showToast(it.msg);
                                }


                             }
                          }, e -> {
                             ErrorLogConsumer.INSTANCE.accept(e);
                             dismissLoadingDialogDelayed();
                             showToast("数据异常:" + e.getLocalizedMessage());
                          });
                break;

            case com.evmetec.wxhfds.R.id.tv_feedback:
               // Switches from the list to the form so another entry can be written.
               recyclerView.setVisibility(View.GONE);
               tvFeedback.setVisibility(View.GONE);
               llFeedBack.setVisibility(View.VISIBLE);

                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
        setContentView(com.evmetec.wxhfds.R.layout.activity_reply);


        llFeedBack = findViewById( com.evmetec.wxhfds.R.id.ll_feedBack);
        tvFeedback = findViewById( com.evmetec.wxhfds.R.id.tv_feedback);
        TextView title = (TextView) findViewById(com.evmetec.wxhfds.R.id.title);
        title.setText("投诉建议");


        findViewById(R.id.return_index).setOnClickListener(this);
        findViewById(com.evmetec.wxhfds.R.id.tv_feedback).setOnClickListener(this);

        feedbackInput = (EditText)this.findViewById(com.evmetec.wxhfds.R.id.edittext);


        findViewById(R.id.button).setOnClickListener(this);
        recyclerView = findViewById(com.evmetec.wxhfds.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter holds the same list object, which lets loadReplies update it in place.
        adapter = new ReplyAdapter(replies);
        recyclerView.setAdapter(adapter);

        // Called last, after every view its callback touches has been looked up.
        loadReplies();

    }
}
