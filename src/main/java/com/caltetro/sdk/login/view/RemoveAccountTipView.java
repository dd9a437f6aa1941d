/*
 * Shows the first step of account removal: a tip with the stored account name and a next button.
 * Closing returns to the previous view with refreshed content, while next replaces this view with
 * RemoveAccountView on the activity's view stack.
 */
package com.caltetro.sdk.login.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetro.sdk.common.views.BaseView;
import com.caltetro.sdk.login.FloatMangerActivity;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.adlib.common.utils.SPHelper;

public class RemoveAccountTipView extends BaseView {
    private FloatMangerActivity activity;
    private ImageView delIv;
    private TextView usernameTv;
    private Button nextBt;


    public RemoveAccountTipView(FloatMangerActivity activity) {
        super(activity, ResourcesUtils.getLayoutId(activity, "htsd_float_removetip_view"));
        this.activity = activity;
        initView(activity);

    }


    protected void initView(Context activity) {
        delIv = findViewById(ResourcesUtils.getId(this.activity, "htsd_float_del"));
        usernameTv = findViewById(ResourcesUtils.getId(this.activity, "htsd_tv_title_desc"));
        String account_name = (String) SPHelper.getInstance(this.activity).getSp("dorratia_account_name", "");
        // The name comes from shared preferences, or is empty if none is stored, and is appended
        // to a localized prefix.
        usernameTv.setText(ResourcesUtils.getStringFromRes(this.activity, "htsd_float_username") + account_name);
        nextBt = findViewById(ResourcesUtils.getId(this.activity, "htsd_bt_next"));
        delIv.setOnClickListener(this);
        nextBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are matched by resolving the resource id again on each click.
        if (view.getId() == ResourcesUtils.getId(this.activity, "htsd_float_del")) {
            activity.popViewFromStackWithUpdatedContent();
        } else if (view.getId() == ResourcesUtils.getId(this.activity, "htsd_bt_next")) {
            // Popping before pushing swaps the views, so this tip is not left beneath the confirm
            // screen.
            activity.popViewFromStack();
            RemoveAccountView removeAccountView = new RemoveAccountView(activity);
            activity.pushViewToStack(removeAccountView);
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void callBack() {
        activity.finish();
    }

    @Override
    public void onBack() {
        activity.onBackPressed();
    }

}
