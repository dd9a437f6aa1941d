/*
 * Keeps at most one round "账号" button on top of an activity's decor view and opens
 * FloatMangerActivity when it is tapped. attach does nothing when the current button already sits
 * in the given activity's decor view. Otherwise it first calls remove to take any earlier button
 * off its parent, then builds a new button and adds it. The shared instance's floatView field
 * always points at the button last attached, or is null after remove.
 */
package com.caltetro.sdk.login.floatview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caltetro.sdk.login.FloatMangerActivity;
import com.caltetro.sdk.utils.ResourcesUtils;

/**
 * Small round button laid over the game activity's window; tapping it opens the account
 * manager (FloatMangerActivity). Only one button exists at a time.
 */
public class FloatingViewManager {
    /**
     * Created lazily by getFloatingViewManager, which is synchronized so that callers on any
     * thread get the same object.
     */
    private static FloatingViewManager instance;
    private View floatView;

    public static synchronized FloatingViewManager getFloatingViewManager() {
        if (instance == null) {
            instance = new FloatingViewManager();
        }
        return instance;
    }

    public void attach(final Activity activity) {
        FrameLayout container = (FrameLayout) activity.getWindow().getDecorView();
        // A second attach on the same activity keeps the existing button; a different activity has
        // a different decor view, so the check fails and the button moves there.
        if (floatView != null && floatView.getParent() == container) return;
        remove();
        // 44 dp converted to pixels for this screen, for example 132 px at a density of 3.0, used
        // as both width and height.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, activity.getResources().getDisplayMetrics());
        TextView button = new TextView(activity);
        // ResourcesUtils returns 0 when no id of that name exists.
        button.setId(ResourcesUtils.getId(activity, "htsd_float_button"));
        button.setText("账号");
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        // ARGB colour whose alpha byte 0xCC (204 of 255) leaves the circle slightly see-through.
        bg.setColor(0xCC3A8EE6);
        button.setBackground(bg);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity captured by attach, so the manager opens on top of the
                // activity the button was added to.
                activity.startActivity(new Intent(activity, FloatMangerActivity.class));
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.TOP);
        // Pins the button to the left edge a third of the way down, for example topMargin 800 when
        // heightPixels is 2400.
        lp.topMargin = activity.getResources().getDisplayMetrics().heightPixels / 3;
        container.addView(button, lp);
        floatView = button;
    }

    public void remove() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        // Cleared even when the view had no parent, so the next attach builds a fresh button.
        floatView = null;
    }
}
