/*
 * Reads the file path, id, folder and title from the extras, plays the file, and shows its
 * modification time. Both buttons first pass the UserManager check. They then run
 * ImageDeleteRunnable or ImageRestoreRunnable off the main thread, and those dismiss the loading
 * dialog shown here.
 */
package com.galnero.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseActivity;
import com.evmetec.wxhfds.utils.UserManager;
import com.bravoza.lib.mvp.util.ThreadHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Plays one video file named by the intent extras (twin of Activity_ImageView); delete and
 * restore are gated per id.
 */
public class Activity_Video extends BaseActivity implements View.OnClickListener {
    VideoView videoView;
    String videoPath;
    /**
     * The defaults hold only without extras. With extras, a missing key gives 0 from getInt and
     * null from getString.
     */
    int videoId = 1;
    String directory = "视频";
    String title = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            videoId = extras.getInt("id");
            videoPath = extras.getString("pathIndex");
            directory = extras.getString("dir");
            title = extras.getString("title");
        }
        ((TextView) findViewById(R.id.title)).setText(TextUtils.isEmpty(title) ? "视频详情" : title);
        findViewById(R.id.return_index).setOnClickListener(v -> finish());
        findViewById(R.id.button_delete).setOnClickListener(this);
        findViewById(R.id.button_restore).setOnClickListener(this);
        ((TextView) findViewById(R.id.time)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(new File(videoPath).lastModified())));

        videoView = findViewById(R.id.video);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(videoPath);
        videoView.start();
    }

    @Override
    public void onClick(View view) {
        if (!UserManager.canAccessFeature(videoId + "")) {
            // Without access, the prepay screen opens and neither action runs.
            UserManager.openPrePay(this, videoId);
            return;
        }
        // Shown here and dismissed by whichever runnable runs below.
        showLoadingDialog("");
        if (view.getId() == R.id.button_delete) {
            // Playback stops before the file is deleted, so the player no longer reads it.
            videoView.stopPlayback();
            ThreadHelper.execute(new ImageDeleteRunnable(this));
        } else {
            ThreadHelper.execute(new ImageRestoreRunnable(this));
        }
    }
}
