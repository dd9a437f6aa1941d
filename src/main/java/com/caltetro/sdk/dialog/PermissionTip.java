/*
 * Shows a permission explanation in a dialog that spans the full screen width, sits at the top of
 * the screen, and renders its text as HTML. Callers chain getInstance, setContent and showDialog.
 * getInstance always creates a new fragment and stores it in the static dialogFrg, and setContent
 * and showDialog then act on that reference. onDismiss and dimissDialog clear it, so showDialog
 * does nothing until getInstance runs again. Both the back key and a touch outside cancel it.
 */
package com.caltetro.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.caltetro.sdk.common.utils.DimensionUtil;
import com.caltetro.sdk.utils.ResourcesUtils;

public class PermissionTip extends BaseDialogFragment {
    private static final String CONTENT = "content";
    /**
     * Contains an HTML <br/>, which Html.fromHtml in onInflated renders as a line break when the
     * string is passed through setContent.
     */
    public static final String READ_PHONE_STATE_DESC = "权限说明<br/>是否允许游戏读写您设备信息的权限，获取该权限读取AndroidId，" +
            "硬件序列号，imei、oaid、mac地址信息，目的是确保游戏账户安全、能正常使用游戏服务及游戏基础功能。";
    public static final String WRITE_EXTERNAL_STORAGE_DESC = "权限说明<br/>是否允许游戏访问您设备上存储文件的权限，获得该权限目的为了实现账号使用、确保可以下载并保存内容，或者通过缓存来实现内容分享发布服务";
    /**
     * The most recently created instance; setContent and dimissDialog work on this reference
     * rather than on the receiver.
     */
    private static PermissionTip dialogFrg;
    private TextView htsd_tv_content;

    /**
     * Unlike the other tip dialogs, this replaces the static instance on every call, even while an
     * earlier one is still showing.
     */
    public static PermissionTip getInstance() {
        dialogFrg = new PermissionTip();
        return dialogFrg;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forces TOP gravity again each time the fragment starts, after the base class has applied
        // getGravity in onActivityCreated.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP;
            window.setAttributes(params);
        }
    }

    public PermissionTip setContent(String content) {
        Bundle args = new Bundle();
        args.putString(CONTENT, content);
        dialogFrg.setArguments(args);
        return dialogFrg;
    }

    public PermissionTip() {
    }


    @Override
    protected int getDialogLayoutResId() {
        return ResourcesUtils.getLayoutId(getActivity(), "htsd_permission_tip");
    }

    @Override
    protected void onInflated(View container, Bundle savedInstanceState) {
        htsd_tv_content = container.findViewById(ResourcesUtils.getId(getActivity(), "htsd_tv_content"));
        Bundle args = getArguments();
        // getArguments must be non-null, so setContent has to run before the dialog is shown; a
        // missing key gives an empty string and a blank text view.
        String content = args.getString(CONTENT, "");
        // FROM_HTML_MODE_LEGACY needs API 24 (N); older versions use the single-argument overload
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            htsd_tv_content.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        } else {
            htsd_tv_content.setText(Html.fromHtml(content));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the static reference only if it still points at this instance, so dismissing an
        // older instance does not drop a newer one that getInstance created.
        if (dialogFrg == this) {
            dialogFrg = null;
        }
    }

    public void showDialog(Activity activity) {
        showDialog(activity, "");
    }

    public void showDialog(Activity activity, String tag) {
        if (dialogFrg != null) {
            show(activity.getFragmentManager(), tag);
        }
    }

    @Override
    public int getWidth() {
        // Uses the full screen width of the host activity in place of MATCH_PARENT.
        return DimensionUtil.getScreenWidth(getActivity());
    }


    public void dimissDialog(){
        try {
            // Any Throwable from dismiss is printed rather than passed to the caller.
            if (dialogFrg != null){
                dialogFrg.dismiss();
                dialogFrg = null;
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    @Override
    protected boolean getCancelable() {
        return true;
    }

    @Override
    protected boolean getCanceledOnTouchOutside() {
        return true;
    }

    @Override
    public int getGravity() {
        return Gravity.TOP;
    }
}
