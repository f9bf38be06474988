/*
 * Common base for the app's screens. onCreate turns off the open animation, tints the status bar
 * and enables left-edge swipe-back; on Android 8.0 with a translucent or floating theme, it also
 * drops any fixed orientation. Two loading UIs are managed. One is a horizontal MProgressBarDialog
 * kept in loadingDialog, built lazily and cleared by dismissLoadingDialog. The other is the static
 * MProgressDialog, shown by showLoadingDialog and closed by dismissLoadingDialogDelayed. Delayed
 * dismissals and showProgressDialog's display go through the static handler. onResume and onPause
 * report the page to MobclickAgent, and bindToLifecycle ties subclasses' Rx streams to ON_DESTROY.
 */
package com.evmetec.wxhfds.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.os.HandlerCompat;
import androidx.lifecycle.Lifecycle;

import com.maning.mndialoglibrary.MProgressBarDialog;
import com.maning.mndialoglibrary.MProgressDialog;
import com.evmetec.wxhfds.R;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class BaseActivity extends SwipeBackActivity {
    /**
     * Static, so one handler is shared by every activity. The loading dialog's dismiss listener
     * clears only the delayed dismissals of that dialog, posted under the MProgressDialog token.
     */
    public static Handler handler = new Handler();
    public SwipeBackLayout swipeBackLayout;
    @Nullable
    MProgressBarDialog loadingDialog;
    @Nullable
    MProgressBarDialog.Builder loadingDialogBuilder;

    /**
     * 判断是否存在透明主题窗口
     */
    private boolean isTranslucentWindow() {
        // Reads the hidden Window attribute set through reflection, resolves it against this
        // activity's theme and passes it to the static ActivityInfo.isTranslucentOrFloating. Any
        // reflective failure is printed and treated as not translucent, which leaves the
        // orientation workarounds below switched off.
        try {
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableClass.getField("Window");
            TypedArray ta = obtainStyledAttributes(((int[]) windowField.get(null)));
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            boolean result = (boolean) method.invoke(null, ta);
            ta.recycle();
            method.setAccessible(false);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    public void showProgressDialog(String message, final int progress) {
        // Built once and reused until dismissLoadingDialog clears it, so repeated calls update the
        // same bar.
        if (loadingDialog == null) {
            loadingDialogBuilder = new MProgressBarDialog.Builder(this);
            loadingDialogBuilder.setStyle(MProgressBarDialog.MProgressBarDialogStyle_Horizontal);
            loadingDialogBuilder.isWindowFullscreen(false);
            loadingDialogBuilder.setAnimationID(R.style.animate_dialog_custom);
            loadingDialog = loadingDialogBuilder.build();
        }

        // The show is posted to the shared handler rather than run directly. Any exception from
        // showing is swallowed, including one from loadingDialog already being null when the post
        // runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    loadingDialog.showProgress(progress, message, true);
                } catch (Exception e) {
                }
            }
        });
    }

    public void showLoadingDialog(String msg) {
      // Configures the static MProgressDialog as modal: neither back nor a touch outside closes
      // it.
      com.maning.mndialoglibrary.config.MDialogConfig.Builder builder = new com.maning.mndialoglibrary.config.MDialogConfig.Builder();
        builder.isCanceledOnTouchOutside(false);
        builder.isCancelable(false);
        builder.setCornerRadius(30);
        builder.setMinWidthAndHeight(50, 50);
        builder.setPadding(16, 16, 16, 16);
        builder.setAnimationID(R.style.animate_dialog_custom);
        //添加dialog消失监听
        builder.setOnDialogDismissListener(new com.maning.mndialoglibrary.listeners.OnDialogDismissListener() {
            @Override
            public void onDismiss() {
                //dialog消失了就移除它待执行的关闭
                handler.removeCallbacksAndMessages(MProgressDialog.class);
            }
        });
        com.maning.mndialoglibrary.config.MDialogConfig dialogConfig = builder.build();
        // A null or empty message is passed on as null.
        if (TextUtils.isEmpty(msg)) {
            MProgressDialog.showProgress(this, null, dialogConfig);
        } else {
            MProgressDialog.showProgress(this, msg, dialogConfig);
        }
    }

    /**
     * Runs after 500 ms on the shared handler, and does not run if the loading dialog's dismiss
     * listener removes it first.
     */
    public void dismissLoadingDialogDelayed() {
        // Because the handler and the token are shared, dismissing the dialog in one activity also
        // cancels delayed dismissals queued by any other activity.
        HandlerCompat.postDelayed(handler, new Runnable() {
            @Override
            public void run() {
                MProgressDialog.dismissProgress();
            }
        }, MProgressDialog.class, 500);
    }

    public void requestPermissions() {
        // Opens the permission settings screen through AndPermission, with 1 as the request code.
        AndPermission.with(this).runtime().setting().start(1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Only on API 26 exactly. There, Activity.onCreate throws when a translucent or floating
        // activity has a fixed orientation. The orientation stored in the private mActivityInfo is
        // therefore reset to unspecified before super.onCreate runs. A reflective failure is
        // printed and startup continues unchanged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentWindow()) {
            try {
                // 反射获取mActivityInfo属性
                Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");
                activityInfoField.setAccessible(true);
                ActivityInfo info = (ActivityInfo) activityInfoField.get(this);
                info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                activityInfoField.setAccessible(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onCreate(savedInstanceState);
        //取消动画
        overridePendingTransition(0,0);
        // Tints the status bar with colorAccent2, passing 1 as the alpha argument; setLightMode
        // then switches the bar to its light style.
        com.jaeger.library.StatusBarUtil.setColor(this, getResources().getColor(R.color.colorAccent2),1);
        com.jaeger.library.StatusBarUtil.setLightMode(this);
        swipeBackLayout = getSwipeBackLayout();
        // getSwipeBackLayout may return null; only a swipe from the left edge closes the screen.
        if (swipeBackLayout != null) {
            swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        }
    }


    @Override
    protected void onDestroy() {
        // The progress dialog is closed at once, so its window does not outlive this activity; the
        // posted dismissals, after 1000 ms and 500 ms, run after it is destroyed.
        super.onDestroy();
        if (loadingDialog != null) loadingDialog.dismiss();
        dismissLoadingDialog();
        dismissLoadingDialogDelayed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must stay paired with MobclickAgent.onResume below, so each resume is closed by a pause.
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 a translucent activity ignores every orientation request, for the same reason
        // onCreate clears the manifest orientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentWindow()) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
    public <X> com.uber.autodispose.AutoDisposeConverter<X> bindToLifecycle() {
        // Streams converted with this are disposed at ON_DESTROY, so their callbacks never reach a
        // destroyed activity's views.
        return com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }

    /**
     * 以类名启动activity
     *
     * @param classname 类名
     */
    public void startActivityByName(String classname) {

        // classname must be fully qualified; if no such class exists, the stack trace is printed
        // and nothing starts.
        Intent mIntent = new Intent();

        try {
            mIntent.setClass(this, Class.forName(classname));
            startActivity(mIntent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    public void dismissLoadingDialog() {
        // Runs 1000 ms later with no token, so the MProgressDialog dismiss listener does not
        // cancel it. Nulling the field makes the next show build a fresh dialog.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        }, 1000);
    }
    public void showProgressDialogNow(String message, final int progress) {
        // Same lazy build as showProgressDialog, but the builder stays local and the show runs at
        // once on the calling thread with no exception catch.
        if (loadingDialog == null) {
            MProgressBarDialog.Builder builder = new MProgressBarDialog.Builder(this);
            builder.setStyle(MProgressBarDialog.MProgressBarDialogStyle_Horizontal);
            builder.isWindowFullscreen(false);
            builder.setAnimationID(R.style.animate_dialog_custom);
            loadingDialog = builder.build();
        }

        loadingDialog.showProgress(progress, message, true);
    }


}
