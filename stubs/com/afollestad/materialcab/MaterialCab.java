// Stand-in for MaterialCab 0.1.12 (com.afollestad.materialcab.MaterialCab, afollestad/material-cab), published only
// for the old support library: a contextual bar, an androidx Toolbar put in place of the attacher ViewStub (it keeps
// the stub's id, so a later MaterialCab on the same id reuses it), with a menu, a title and a close button.
// As in the library, finish() hides the bar only when Callback.onCabFinished returns true.
package com.afollestad.materialcab;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.Serializable;

public class MaterialCab implements Serializable, Toolbar.OnMenuItemClickListener {

    public interface Callback {
        boolean onCabCreated(MaterialCab cab, Menu menu);

        boolean onCabItemClicked(MenuItem item);

        boolean onCabFinished(MaterialCab cab);
    }

    private static final String STATE_KEY = "[mcab_state]";

    private transient AppCompatActivity context;
    private transient Toolbar toolbar;
    private transient Callback callback;

    private final int attacherId;
    private CharSequence title;
    private int menu;
    private int closeDrawable;
    private boolean active;

    public MaterialCab(AppCompatActivity context, int attacherId) {
        this.context = context;
        this.attacherId = attacherId;
        reset();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return callback != null && callback.onCabItemClicked(item);
    }

    public boolean isActive() {
        return active;
    }

    public MaterialCab reset() {
        title = null;
        menu = 0;
        closeDrawable = 0;
        if (toolbar != null) {
            toolbar.getMenu().clear();
        }
        return this;
    }

    public MaterialCab start(Callback callback) {
        this.callback = callback;
        invalidateVisibility(attach());
        return this;
    }

    public MaterialCab setTitle(CharSequence title) {
        this.title = title;
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
        return this;
    }

    public MaterialCab setTitleRes(int titleRes, Object... formatArgs) {
        return setTitle(context.getResources().getString(titleRes, formatArgs));
    }

    public MaterialCab setMenu(int menuRes) {
        menu = menuRes;
        if (toolbar != null) {
            toolbar.getMenu().clear();
            if (menuRes != 0) {
                toolbar.inflateMenu(menuRes);
            }
            toolbar.setOnMenuItemClickListener(this);
        }
        return this;
    }

    public MaterialCab setCloseDrawableRes(int closeDrawableRes) {
        closeDrawable = closeDrawableRes;
        if (toolbar != null) {
            toolbar.setNavigationIcon(closeDrawableRes);
        }
        return this;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void finish() {
        invalidateVisibility(!(callback == null || callback.onCabFinished(this)));
    }

    private void invalidateVisibility(boolean active) {
        if (toolbar == null) {
            return;
        }
        toolbar.setVisibility(active ? View.VISIBLE : View.GONE);
        this.active = active;
    }

    private boolean attach() {
        View attacher = context.findViewById(attacherId);
        if (attacher instanceof Toolbar) {
            toolbar = (Toolbar) attacher;
        } else if (attacher instanceof ViewStub) {
            // what ViewStub.inflate() does, with a Toolbar made in code instead of a layout
            ViewGroup parent = (ViewGroup) attacher.getParent();
            int index = parent.indexOfChild(attacher);
            toolbar = new Toolbar(context);
            toolbar.setId(attacherId);
            parent.removeViewInLayout(attacher);
            ViewGroup.LayoutParams params = attacher.getLayoutParams();
            if (params != null) {
                parent.addView(toolbar, index, params);
            } else {
                parent.addView(toolbar, index);
            }
        } else {
            throw new IllegalStateException("MaterialCab was unable to attach to your Activity, attacher stub doesn't exist.");
        }
        // Unlike the library, which styles the bar from its mcab_ theme attributes (background,
        // title color, close icon, popup theme, start inset), this stub uses only the theme's
        // colorPrimary, gray when unset, and shows no close icon unless setCloseDrawableRes gave
        // one.
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorPrimary});
        toolbar.setBackgroundColor(a.getColor(0, Color.GRAY));
        a.recycle();
        if (title != null) {
            setTitle(title);
        }
        if (menu != 0) {
            setMenu(menu);
        }
        if (closeDrawable != 0) {
            setCloseDrawableRes(closeDrawable);
        }
        toolbar.setNavigationOnClickListener(v -> finish());
        return callback == null || callback.onCabCreated(this, toolbar.getMenu());
    }

    public void saveState(Bundle dest) {
        dest.putSerializable(STATE_KEY, this);
    }

    /** The CAB saved in source, started again if it was active; null when none was saved. */
    public static MaterialCab restoreState(Bundle source, AppCompatActivity context, Callback callback) {
        if (source == null || !source.containsKey(STATE_KEY)) {
            return null;
        }
        MaterialCab cab = (MaterialCab) source.getSerializable(STATE_KEY);
        if (cab != null) {
            cab.context = context;
            if (cab.active) {
                cab.start(callback);
            }
        }
        return cab;
    }
}
