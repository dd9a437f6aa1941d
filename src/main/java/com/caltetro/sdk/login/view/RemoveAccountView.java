/*
 * Shows the confirm step of account removal and, on confirm, posts a removal request with the
 * stored token. Only a server resultCode of 0 triggers local cleanup: clearing the account cache,
 * deleting the stored account for the open id, removing the floating view, notifying the host's
 * logout callback and finishing the activity. Close and cancel both return to the previous view. A
 * network failure or a non-zero result leaves local data untouched and shows a toast.
 */
package com.caltetro.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetro.sdk.HtsdSdkManager;
import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.common.dao.Result;
import com.caltetro.sdk.common.utils.ToastUtil;
import com.caltetro.sdk.common.views.BaseView;
import com.caltetro.sdk.common.views.DialogView;
import com.caltetro.sdk.http.Callback;
import com.caltetro.sdk.http.HttpUtils;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.http.Response;
import com.caltetro.sdk.login.FloatMangerActivity;
import com.caltetro.sdk.login.floatview.FloatingViewManager;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.utils.JsonUtil;
import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.adlib.common.utils.SPHelper;

import java.util.HashMap;
import java.util.Map;

public class RemoveAccountView extends BaseView {
    private static String TAG = "RemoveAccountView_";
    private FloatMangerActivity activity;
    private ImageView delIv;
    private TextView usernameTv;
    private Button cancelBt, removeBt;
    /**
     * Read once at construction, this open id decides which stored account is deleted after a
     * successful removal.
     */
    private String openId;
    private Dialog waitDialog;


    public RemoveAccountView(FloatMangerActivity activity) {
        super(activity, ResourcesUtils.getLayoutId(activity, "htsd_float_removeaccount_view"));
        this.activity = activity;
        initView(activity);
        // Read after initView, which does not use it; an absent value gives an empty string.
        openId = (String) SPHelper.getInstance(activity).getSp("dorratia_open_id", "");

    }


    protected void initView(Context activity) {
        delIv = findViewById(ResourcesUtils.getId(this.activity, "htsd_float_del"));
        usernameTv = findViewById(ResourcesUtils.getId(this.activity, "htsd_tv_title_desc"));
        String account_name = (String) SPHelper.getInstance(this.activity).getSp("dorratia_account_name", "");
        usernameTv.setText(ResourcesUtils.getStringFromRes(this.activity, "htsd_float_username") + account_name);
        removeBt = findViewById(ResourcesUtils.getId(this.activity, "htsd_bt_remove"));
        cancelBt = findViewById(ResourcesUtils.getId(this.activity, "htsd_bt_cancel"));
        delIv.setOnClickListener(this);
        removeBt.setOnClickListener(this);
        cancelBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourcesUtils.getId(this.activity, "htsd_float_del")) {
            // Close and cancel behave the same, returning to the previous view with refreshed
            // content.
            activity.popViewFromStackWithUpdatedContent();
        } else if (view.getId() == ResourcesUtils.getId(this.activity, "htsd_bt_cancel")) {
            activity.popViewFromStackWithUpdatedContent();
        } else if (view.getId() == ResourcesUtils.getId(this.activity, "htsd_bt_remove")) {
            removeAccount();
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

    private void removeAccount() {
        // The token header is the only data sent; the request body is an empty string.
        String token = (String) SPHelper.getInstance(activity).getSp("dorratia_token", "");
        Map<String, String> headers = new HashMap<>();
        headers.put("token", token);
        HttpUtils.post(activity, UrlConst.getRemoveAccountUrl(), headers, "", new Callback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogUtil.d(TAG + "remove account error");
                DialogView.cancelDialog(waitDialog);
                ToastUtil.showShortT(activity, ResourcesUtils.getStringFromRes(activity, "htsd_float_remove_fail"));
            }

            @Override
            public void onResponse(Response response) {
                // Dismissed before parsing, so the dialog closes on every response, whether it
                // succeeds or not.
                DialogView.cancelDialog(waitDialog);
                Result result = JsonUtil.parseJSonObjectNotShortName(Result.class, response.responseContent.toString());
                if (result != null && result.resultCode == 0) {
                    // Local account state is cleared before the host is told of the logout and
                    // before the activity closes.
                    AccountHelper.clearCache(activity);
                    AccountHelper.deleteAccountByOpenId(activity, openId);
                    FloatingViewManager.getFloatingViewManager().remove();
                    HtsdSdkManager.callback.logout();
                    activity.finish();

                } else {
                    LogUtil.d(TAG + "remove account fail");
                    ToastUtil.showShortT(activity, ResourcesUtils.getStringFromRes(activity, "htsd_float_remove_fail"));
                }


            }
        });
        // The waiting dialog is created after the request is dispatched, and both callbacks
        // dismiss it through this field.
        waitDialog = DialogView.showWaitingDialog(activity);

    }

}
