/*
 * Provides a base DialogFragment whose subclasses supply a layout id and fill in the inflated
 * view. onCreateView applies touch-outside and back-key behaviour from getCanceledOnTouchOutside
 * and getCancelable, then inflates the layout into mContainer. onActivityCreated later passes
 * mContainer to onInflated and sizes the window from getWidth, getHeight and getGravity. An isShow
 * flag is set by show and cleared by onDismiss, so repeat show calls do nothing until the dialog
 * closes.
 */
package com.caltetro.sdk.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * True from a show call until onDismiss; show checks it so it does not call the framework's
     * show again while the dialog is up.
     */
    private boolean isShow;
    private int mWidth = WindowManager.LayoutParams.MATCH_PARENT;
    private int mHeight = WindowManager.LayoutParams.WRAP_CONTENT;

    protected View mContainer;

    public BaseDialogFragment() {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        // With no inflater, mContainer stays null, so onActivityCreated skips both onInflated and
        // the window styling.
        if (inflater == null) {
            return null;
        }
        setDialogAttributes(getDialog());
        mContainer = inflater.inflate(getDialogLayoutResId(), container, false);
        return mContainer;
    }

    protected void setDialogAttributes(Dialog dialog) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(getCanceledOnTouchOutside());
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes the back key and blocks the default cancel, so a
                    // subclass whose getCancelable returns false stays open on back; other keys
                    // fall through to default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return !getCancelable();
                    }
                    return false;
                }
            });
        }
    }

    protected abstract void onInflated(View container, Bundle savedInstanceState);

    protected abstract int getDialogLayoutResId();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs only when onCreateView inflated a view; onInflated fills the content before the
        // window is sized and styled.
        if (mContainer != null) {
            onInflated(mContainer, savedInstanceState);
            setWindowStyle(getDialog().getWindow());
        }
    }

    protected boolean getCancelable() {
        return true;
    }

    protected boolean getCanceledOnTouchOutside() {
        return false;
    }

    protected boolean isShow() {
        return isShow;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the flag here lets show work again after any kind of close, whether dismissed
        // by code, by the back key or by a touch outside.
        isShow = false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (isShow) {
            return;
        }
        super.show(manager, tag);
        isShow = true;
    }

    protected void setWindowStyle(Window window) {
        // The null checks on the window and context apply only from API 23 (M) upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (window == null || getContext() == null) {
                return;
            }
        }
        // A transparent background and zero decor padding let the inflated layout, not the default
        // dialog frame, set the visible shape, and let a MATCH_PARENT width reach the screen
        // edges.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(getLayoutParams(window.getAttributes()));
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Copies width, height and gravity from the overridable getters into the window's own params;
     * with null params it returns fresh defaults without applying the getters.
     */
    protected WindowManager.LayoutParams getLayoutParams(WindowManager.LayoutParams layoutParams) {
        if (layoutParams == null) {
            return new WindowManager.LayoutParams();
        }
        layoutParams.width = getWidth();
        layoutParams.height = getHeight();
        layoutParams.gravity = getGravity();
        return layoutParams;
    }

    public int getGravity() {
        return Gravity.CENTER;
    }
}
