package com.caltetro.sdk.common.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltetro.adlib.common.utils.SPHelper;
import com.caltetro.sdk.common.utils.IPrivacyCallback;
import com.caltetro.sdk.login.utils.SPField;

/**
 * Shared dialogs: the waiting spinner and the first-start privacy consent.
 */
public class DialogView {

    public static Dialog showWaitingDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public static void cancelDialog(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) return;
        try {
            dialog.dismiss();
        } catch (Exception e) {
            // The owning activity's window is already gone.
            e.printStackTrace();
        }
    }

    /**
     * Asks for consent to the user agreement and privacy policy (both linked in the text). Agreeing
     * stores privacy_is_agree = true so the dialog is skipped on later starts.
     */
    public static void showPrivacyDialog(final Activity activity, final IPrivacyCallback callback) {
        String user = "《用户协议》";
        String privacy = "《隐私政策》";
        String text = "欢迎使用！在使用前请仔细阅读" + user + "和" + privacy
                + "，了解我们如何收集、使用和保护您的个人信息。点击“同意”即表示您已阅读并同意上述协议。";
        SpannableString content = new SpannableString(text);
        int u = text.indexOf(user);
        int p = text.indexOf(privacy);
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyWebActivity.start(activity, 1);
            }
        }, u, u + user.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyWebActivity.start(activity, 0);
            }
        }, p, p + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        SPHelper.getInstance(activity).put(SPField.PRIVACY_IS_AGREE, true);
                        d.dismiss();
                        callback.onAgree();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        callback.onRefuse();
                    }
                })
                .create();
        dialog.show();
        TextView message = dialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
