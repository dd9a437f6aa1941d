/*
 * Shows a notice that cannot be cancelled, 85% of the screen width wide, whose confirm button
 * finishes every tracked activity and ends the process. Callers chain getInstance, setContent and
 * showDialog around the static realNameTipDialog. getInstance reuses that instance unless it is
 * null or already added, and onDismiss clears it. The back key is consumed and a touch outside
 * does not cancel, so within this code the user leaves only through the button.
 */
package com.caltetro.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caltetro.sdk.common.utils.DimensionUtil;
import com.caltetro.sdk.common.utils.MyActivityManager;
import com.caltetro.sdk.utils.ResourcesUtils;

public class RealNameTipDialog extends BaseDialogFragment {
    private static final String CONTENT = "content";
    private View confirmBt;
    private TextView htsd_tv_content;
    private static RealNameTipDialog realNameTipDialog;

    public static RealNameTipDialog getInstance() {
        if (realNameTipDialog == null || realNameTipDialog.isAdded()) { // an added one takes no new arguments
            realNameTipDialog = new RealNameTipDialog();
        }
        return realNameTipDialog;
    }

    public RealNameTipDialog setContent(String content) {
        Bundle args = new Bundle();
        args.putString(CONTENT, content);
        // Acts on the static instance, not the receiver, so it relies on getInstance having set
        // that instance first.
        realNameTipDialog.setArguments(args);
        return realNameTipDialog;
    }

    @Override
    protected int getDialogLayoutResId() {
        return ResourcesUtils.getLayoutId(getActivity(), "htsd_antiaddiction_tip");
    }

    @Override
    protected void onInflated(View container, Bundle savedInstanceState) {
        htsd_tv_content = container.findViewById(ResourcesUtils.getId(getActivity(), "htsd_tv_content"));
        Bundle args = getArguments();
        // The text is shown literally, with no HTML parsing, and an empty string stands in when no
        // content was set.
        String content = args.getString(CONTENT, "");
        htsd_tv_content.setText(content);
        confirmBt = container.findViewById(ResourcesUtils.getId(getActivity(), "confirmBt"));
        confirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭所有页面并结束进程
                MyActivityManager.getInstance().finishAllActivity();
                // finishAllActivity runs first, so tracked activities are finished before
                // System.exit ends the VM.
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared on every dismissal, so the next getInstance call builds a fresh instance.
        realNameTipDialog = null;
    }

    public void showDialog(Activity activity) {
        if (realNameTipDialog != null) {
            show(activity.getFragmentManager(), "");
        }
    }

    @Override
    public int getWidth() {
        // For example, a 1080-pixel-wide screen gives (int)(1080 * 0.85) = 918.
        return (int) (DimensionUtil.getScreenWidth(getActivity()) * 0.85);
    }

    @Override
    protected boolean getCancelable() {
        // Returning false makes the base key listener consume back presses.
        return false;
    }
}
