package com.caltetro.sdk.common.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen, title-less activity: sets the layout from initLayout, then runs initView and
 * initData. Subclasses that show BaseView pages keep them on a stack.
 */
public abstract class BaseActivity extends Activity {
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(initLayout());
        initView();
        initData();
    }

    /** Shows the status bar again (call from initLayout). */
    public void cancelFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected abstract int initLayout();

    protected abstract void initView();

    protected abstract void initData();

    public abstract void pushViewToStack(BaseView view);

    public abstract void popViewFromStack();

    public abstract void popViewFromStackWithUpdatedContent();

    public abstract void clearStackPop(BaseView view);
}
