/*
 * Shows a text box for complaints and suggestions. On submit it serializes the typed text with
 * Gson into a JSON body and posts it through the `addWorkerOrder` call of the Retrofit
 * `ApiService`. The request runs on an io thread and its result is handled on the main thread,
 * bound with `bindToLifecycle()`. A loading dialog opened on tap is dismissed on each outcome. A
 * "200" code toasts and closes the screen, any other code toasts the server's message, and a
 * thrown error is logged and toasted.
 */
package com.galnero.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.VOModel.VOFeedbackResponse;
import com.evmetec.wxhfds.api.ApiClient;
import com.evmetec.wxhfds.api.ApiService;
import com.evmetec.wxhfds.base.BaseActivity;
import com.evmetec.wxhfds.base.ErrorLogConsumer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class Activity_Feedback extends BaseActivity {

    Button submitButton;
    EditText feedbackInput;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("投诉建议");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extras.getInt("id");
        }
        submitButton=(Button)findViewById(com.hemai.wxhfds.R.id.button);
        feedbackInput=(EditText)findViewById(R.id.edittext);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens before the request is built, so each branch of the subscriber
                // below has to dismiss it.
                showLoadingDialog("正在提交数据");
                VOFeedbackResponse.VOFeedback feedback=new VOFeedbackResponse.VOFeedback();
                feedback.content=feedbackInput.getText().toString();
                // `content` holds the raw input text, which is an empty string when nothing was
                // typed.
                String json= new Gson().toJson(feedback);
                RequestBody body = RequestBody.create(MediaType.parse("application/json"),json);

                // The chain switches to the main thread just before `subscribe`, so the toast,
                // dismiss and `finish` calls in both handlers run on the UI thread.
                ApiClient.getRetrofit().create(ApiService.class)
                        .addWorkerOrder(body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .map(response -> response)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(bindToLifecycle())
                        .subscribe(feedbackResponse -> {

                            // Success is the string "200" in the response's `error` field, not the
                            // HTTP status. Any other value, such as "500", takes the else branch
                            // and shows `msg`.
                            if (feedbackResponse.error.equals("200")) {
                                showToast("提交成功");
                                dismissLoadingDialogDelayed();
                                finish();

                            } else {
                                showToast(feedbackResponse.msg);

                                dismissLoadingDialogDelayed();
                            }
                        }, e -> {
                            // A failed request hides the indicator too, and says why.
                            ErrorLogConsumer.INSTANCE.accept(e);
                            dismissLoadingDialogDelayed();
                            showToast("数据异常:" + e.getLocalizedMessage());
                        });

            }
        });

        // The back control closes the screen without sending anything.
        findViewById(com.hemai.wxhfds.R.id.return_index).setOnClickListener(v -> finish());
    }
}
