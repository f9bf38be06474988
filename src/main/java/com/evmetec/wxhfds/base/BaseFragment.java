/*
 * Base fragment giving subclasses the same helpers as BaseActivity: an AutoDispose converter bound
 * to ON_DESTROY, a short toast, and starting an activity by class name.
 */
package com.evmetec.wxhfds.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment {
    private Handler handler = new Handler(Looper.getMainLooper());
    private List<Runnable> runnables = new ArrayList<>();

    public BaseFragment() {
    }

    public <X> AutoDisposeConverter<X> bindToLifecycle() {
        // Disposal follows the fragment's own lifecycle, not its view's.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }

    public void showToast(String msg) {
        // Uses the application context from BaseApplication.instance, so the toast still works
        // after the fragment has left its activity.
        Toast.makeText(BaseApplication.instance.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void startActivityByName(String classname) {

        Intent mIntent = new Intent();

        try {
            // getActivity() is the launching context, so the fragment must be attached. A missing
            // class only prints a stack trace.
            mIntent.setClass(getActivity(), Class.forName(classname));
            startActivity(mIntent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
