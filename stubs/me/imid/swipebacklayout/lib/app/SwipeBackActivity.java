// Stand-in for SwipeBackLayout 1.1.0's SwipeBackActivity (me.imid.swipebacklayout.lib.app), rebuilt on the
// androidx AppCompatActivity. Unlike the original it leaves findViewById alone.
package me.imid.swipebacklayout.lib.app;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivity extends AppCompatActivity {
    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the window itself goes transparent; the content gets the window background when it is attached
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getDecorView().setBackground(null);
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackLayout.attachToActivity(this);
    }

    /**
     * The library's activity also has setSwipeBackEnable and scrollToFinishActivity, which this
     * class lacks; the gesture is switched through this layout instead.
     */
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
