/*
 * Lets the signed-in user send a feedback message from within the floating-menu activity. initView
 * shows the account name saved under dorratia_account_name and wires the close, cancel and submit
 * buttons. Submit trims the text and, if it is not empty, calls sumbitService, which posts the
 * text with the stored token in a request header. A successful reply finishes the whole activity,
 * while a failure leaves the view open with a toast so the same text can be sent again.
 */
package com.caltetro.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.common.dao.Result;
import com.caltetro.sdk.common.utils.RequestJasonFactory;
import com.caltetro.sdk.common.utils.ToastUtil;
import com.caltetro.sdk.common.views.BaseView;
import com.caltetro.sdk.common.views.DialogView;
import com.caltetro.sdk.http.Callback;
import com.caltetro.sdk.http.HttpUtils;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.http.Response;
import com.caltetro.sdk.login.FloatMangerActivity;
import com.caltetro.sdk.utils.JsonUtil;
import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.adlib.common.utils.SPHelper;

import java.util.HashMap;
import java.util.Map;

public class FloatServiceView extends BaseView {

    private FloatMangerActivity activity;
    private ImageView delIv;
    private TextView usernameTv;
    private EditText contentEt;
    private Button submitBt,cancelBt;
    private static String TAG = "FloatServiceView_";
    private Dialog waitDialog;

    public FloatServiceView(FloatMangerActivity activity) {
        super(activity,ResourcesUtils.getLayoutId(activity,"htsd_float_service_view"));
        this.activity = activity;
        initView(activity);
    }

    @Override
    protected void initView(Context context) {
        delIv = findViewById(ResourcesUtils.getId(activity,"htsd_float_del"));
        usernameTv = findViewById(ResourcesUtils.getId(activity,"htsd_tv_title_desc"));
        String accountName = (String)SPHelper.getInstance(activity).getSp("dorratia_account_name","");
        // If no name has been stored, the default is an empty string and only the label is shown.
        usernameTv.setText(ResourcesUtils.getStringFromRes(activity, "htsd_float_username") + accountName);
        contentEt = findViewById(ResourcesUtils.getId(activity,"htsd_et_content"));
        submitBt = findViewById(ResourcesUtils.getId(activity,"htsd_bt_submit"));
        cancelBt = findViewById(ResourcesUtils.getId(activity,"htsd_bt_cancel"));
        delIv.setOnClickListener(this);
        submitBt.setOnClickListener(this);
        cancelBt.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        if (v.getId() == ResourcesUtils.getId(activity,"htsd_float_del")) {
            // Close and cancel both pop this view, returning to the view beneath it on the stack
            // (for example FloatMangerView, which pushes it), rather than finishing the activity.
            activity.popViewFromStackWithUpdatedContent();
        } else if(v.getId() == ResourcesUtils.getId(activity,"htsd_bt_cancel")) {
            activity.popViewFromStackWithUpdatedContent();
        }else if(v.getId() == ResourcesUtils.getId(activity,"htsd_bt_submit")) {
            String content = contentEt.getText().toString().trim();
            // Blank or whitespace-only input is ignored without any message.
            if(!TextUtils.isEmpty(content)){
                sumbitService(content);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void callBack(){
        activity.finish();
    }

    /**
     * The token comes from dorratia_token and is sent in a header named "token". The JSON body
     * built by RequestJasonFactory carries only the content.
     */
    private void sumbitService(String content) {
        String token = (String) SPHelper
                .getInstance(activity)
                .getSp("dorratia_token", "");
        //header
        Map<String,String> header = new HashMap<String, String>();
        header.put("token",token);
        String sdkRequest = RequestJasonFactory.getInstance(activity)
                .getServiceRequestJSON(content).toString();

        HttpUtils.post(activity, UrlConst.getFeedbackUrl() , header,sdkRequest,new Callback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogUtil.d(TAG + "feedback error");
                DialogView.cancelDialog(waitDialog);
                ToastUtil.showShortT(activity,
                        ResourcesUtils.getStringFromRes(activity,"htsd_float_submit_fail"));
            }

            @Override
            public void onResponse(Response response) {
                DialogView.cancelDialog(waitDialog);
                Result result = JsonUtil.parseJSonObjectNotShortName(Result.class,
                        response.responseContent.toString());
                // A resultCode of 0 means the feedback was accepted and closes the activity. A
                // null parse or any other code shows htsd_float_submit_fail.
                if(result != null&& result.resultCode == 0){
                    activity.finish();
                }else{
                    LogUtil.d(TAG + "feedback fail");
                    ToastUtil.showShortT(activity,
                            ResourcesUtils.getStringFromRes(activity,"htsd_float_submit_fail"));
                }
            }
        });
        // The dialog is kept in waitDialog so that either callback can dismiss it.
        waitDialog = DialogView.showWaitingDialog(activity);

    }

    @Override
    public void onBack() {
        // Back is delegated to the activity's own back handling.
        activity.onBackPressed();
    }
}
