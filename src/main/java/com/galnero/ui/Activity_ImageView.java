/*
 * Shows one image file in detail. The file path, id, folder name and a screen title arrive as
 * intent extras, and the title decides which bottom buttons appear. Glide loads the image, while a
 * `ThreadHelper` background task reads the file's last-modified time. That task then posts the
 * formatted time and the watermark state back to the UI thread. The watermark is hidden when
 * `UserManager.hasFeature` is true for the image id. A tap on delete or restore first checks
 * `UserManager.canAccessFeature` and opens the prepay flow on failure. Otherwise it shows a
 * loading dialog and runs the matching runnable with this activity.
 */
package com.galnero.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.hemai.wxhfds.R;
import com.evmetec.wxhfds.base.BaseActivity;
import com.evmetec.wxhfds.base.BaseApplication;
import com.evmetec.wxhfds.utils.UserManager;
import com.bravoza.lib.mvp.util.ThreadHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Activity_ImageView extends BaseActivity implements View.OnClickListener {

    ImageView imageView;
    TextView timeText;
    LinearLayout textLayout;
    ImageView waterMarkView;

    String imagePath;

    /**
     * These defaults apply only when the intent has no extras. If extras exist but a key is
     * missing, `getInt` gives 0 and `getString` gives null, which replaces them.
     */
    int imageId=1;
    String directory="图片";
    String title="";

    Button deleteButton;

    Button restoreButton;
    View blankView;
    LinearLayout  bottomLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(com.evmetec.wxhfds.R.layout.activity_imageview);

        TextView title = (TextView) findViewById(com.evmetec.wxhfds.R.id.title);
        bottomLayout= (LinearLayout) findViewById(com.evmetec.wxhfds.R.id.ll_bottom);
        title.setText("图片详情");
        deleteButton = (Button) findViewById(R.id.button_delete);
        restoreButton = (Button) findViewById(R.id.button_restore);
        blankView=findViewById(R.id.blank);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            imageId = extras.getInt("id");
            imagePath = extras.getString("pathIndex");
            directory =extras.getString("dir");
            this.title=extras.getString("title");
        }

        // In this mode only delete stays usable. `INVISIBLE` keeps the restore button's space, and
        // the blank view is shown beside it.
        if(this.title.equals("彻底删除图片")){
            blankView.setVisibility(View.VISIBLE);
            restoreButton.setVisibility(View.INVISIBLE);
        }

        // Only this exact title hides the whole bottom bar. Any other title shows it.
        if(this.title.equals("恢复图片详情")){
            bottomLayout.setVisibility(View.GONE);
        }else{
            bottomLayout.setVisibility(View.VISIBLE);
        }
        findViewById(com.hemai.wxhfds.R.id.return_index).setOnClickListener(v -> finish());

        textLayout = (LinearLayout) findViewById(com.evmetec.wxhfds.R.id.ll_text2);
        waterMarkView = (ImageView) findViewById(com.evmetec.wxhfds.R.id.text_water);
        imageView = (ImageView) findViewById(com.evmetec.wxhfds.R.id.image);
        timeText = (TextView) findViewById(com.evmetec.wxhfds.R.id.time);
        // Glide loads the image asynchronously, tied to the application context rather than the
        // activity.
        Glide.with(BaseApplication.instance.getApplicationContext()).load(imagePath).into(imageView);
        deleteButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);


        // The file timestamp is read off the UI thread. `File.lastModified` returns 0 for a
        // missing file, which would format as the epoch in the local time zone.
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {

                File file = new File(imagePath);

                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(file.lastModified());
                Date date = cal.getTime();
                // "HH" is the 24-hour clock, so 13:05:00 shows as 13:05:00.
                SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                System.out.println(sdformat.format(date));

                // View changes must happen on the UI thread, so the result is posted back.
                // `sdformat` and `date` are captured from the enclosing task.
                ThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeText.setText(sdformat.format(date));
                        // The id is turned into a string key, so id 1 is checked as "1". When the
                        // feature is present, both the watermark image and the text overlay are
                        // hidden.
                        if(UserManager.hasFeature(""+imageId)){
                            waterMarkView.setVisibility(View.GONE);
                            textLayout.setVisibility(View.GONE);

                        }else{
                            waterMarkView.setVisibility(View.VISIBLE);
                            textLayout.setVisibility(View.VISIBLE);
                        }

                    }
                });

            }
        });


    }

    @Override
    public void onClick(View view) {
        // This gate runs before the switch, so both buttons are blocked alike. It uses the same
        // string key form as `hasFeature`.
        if(!UserManager.canAccessFeature(imageId+"")){
            UserManager.openPrePay(this, imageId);
            return;
        }

        switch (view.getId()) {


            case R.id.button_delete:
            {

                // The dialog is opened here and is not dismissed anywhere in this method.
                showLoadingDialog("");
                // The work runs on a `ThreadHelper` background thread and receives this activity
                // instance.
                ThreadHelper.execute(new ImageDeleteRunnable(this));

            }
            break;

            case R.id.button_restore:
            {
                showLoadingDialog("");
                ThreadHelper.execute(new ImageRestoreRunnable(this));

            }
            break;


            default:
                break;
        }
    }



}
