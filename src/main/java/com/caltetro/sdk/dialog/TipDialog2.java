/*
 * Shows a cancelable dialog, 85% of the screen width wide, with a title, an HTML-formatted body
 * and a close icon. As in the other tip dialogs, getInstance, both setContent overloads and
 * showDialog act on the static dialogFrg. getInstance replaces it when it is null or already
 * added, and onDismiss clears it. The one-argument setContent stores no title, so onInflated falls
 * back to a built-in title.
 */
package com.caltetro.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.caltetro.sdk.common.utils.DimensionUtil;
import com.caltetro.sdk.utils.ResourcesUtils;

public class TipDialog2 extends BaseDialogFragment {
    private static final String CONTENT = "content";
    private static final String TITLE = "title";
    private TextView htsd_tv_content;
    private TextView tvTitle;
    private View ivClose;
    private static TipDialog2 dialogFrg;

    public static TipDialog2 getInstance() {
        if (dialogFrg == null || dialogFrg.isAdded()) { // an added one takes no new arguments
            dialogFrg = new TipDialog2();
        }
        return dialogFrg;
    }

    public TipDialog2 setContent(String title, String content) {
        Bundle args = new Bundle();
        // Each overload replaces the whole arguments bundle, so calling the one-argument form
        // after this one drops the title.
        args.putString(TITLE, title);
        args.putString(CONTENT, content);
        dialogFrg.setArguments(args);
        return dialogFrg;
    }

    public TipDialog2 setContent(String content) {
        Bundle args = new Bundle();
        args.putString(CONTENT, content);
        dialogFrg.setArguments(args);
        return dialogFrg;
    }

    @Override
    protected int getDialogLayoutResId() {
        return ResourcesUtils.getLayoutId(getActivity(), "htsd_dialog_tip2");
    }

    @Override
    protected void onInflated(View container, Bundle savedInstanceState) {
        tvTitle = container.findViewById(ResourcesUtils.getId(getActivity(), "tv_title"));
        htsd_tv_content = container.findViewById(ResourcesUtils.getId(getActivity(), "htsd_tv_content"));
        Bundle args = getArguments();
        // Bundle.getString returns this default when the key is absent or holds null, as happens
        // after the one-argument setContent.
        String title = args.getString(TITLE, "提示");
        String content = args.getString(CONTENT, "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            htsd_tv_content.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        } else {
            htsd_tv_content.setText(Html.fromHtml(content));
        }
        // The title is set as plain text; only the body goes through fromHtml.
        tvTitle.setText(title);
        ivClose = container.findViewById(ResourcesUtils.getId(getActivity(), "iv_close"));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon is the only in-layout control that dismisses this dialog; no
                // confirm button is wired up.
                TipDialog2.this.dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        dialogFrg = null;
    }

    public void showDialog(Activity activity) {
        if (dialogFrg != null) {
            show(activity.getFragmentManager(), "");
        }
    }

    @Override
    public int getWidth() {
        // For example, a 1440-pixel-wide screen gives (int)(1440 * 0.85) = 1224.
        return (int) (DimensionUtil.getScreenWidth(getActivity()) * 0.85);
    }

    @Override
    protected boolean getCancelable() {
        return true;
    }
}
