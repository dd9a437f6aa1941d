package com.caltetro.sdk.common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One page of a view-stack activity (LoginActivity, FloatMangerActivity). The layout is inflated
 * into this view; subclasses find their views and call initView themselves once their fields are
 * set, and handle their own clicks.
 */
public abstract class BaseView extends FrameLayout implements View.OnClickListener {
    protected Context mContext;

    public BaseView(Context context, int layoutId) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(layoutId, this, true);
    }

    protected abstract void initView(Context context);

    public abstract void onBack();
}
