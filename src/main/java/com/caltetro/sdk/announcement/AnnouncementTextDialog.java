/*
 * Shows a text announcement with a title, HTML content and an optional action button; back and
 * outside touches dismiss it. The window is 85% of the screen width and 60% of its height. As with
 * the image dialog, callers chain getInstance, setData and showDialog. The button opens a QQ chat
 * when the jump URL is all digits, and otherwise opens the URL in MyWebActivity.
 */
package com.caltetro.sdk.announcement;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.sdk.common.utils.DimensionUtil;
import com.caltetro.sdk.common.views.MyWebActivity;
import com.caltetro.sdk.dialog.BaseDialogFragment;
import com.caltetro.sdk.utils.ResourcesUtils;

import java.util.regex.Pattern;

public class AnnouncementTextDialog extends BaseDialogFragment {

    private static AnnouncementTextDialog dialogFrg;
    private static final String CONTENT = "content";
    /**
     * Views found in onInflated by resource name through ResourcesUtils.
     */
    private TextView htsd_tv_title, htsd_tv_content, confirmBt;

    public static AnnouncementTextDialog getInstance() {
        if (dialogFrg == null || dialogFrg.isAdded()) { // an added one takes no new arguments
            dialogFrg = new AnnouncementTextDialog();
        }
        return dialogFrg;
    }

    /**
     * Sets the arguments on the static instance and returns it, so that showDialog runs on the
     * fragment getInstance handed out.
     */
    public AnnouncementTextDialog setData(AnnounceMentRep mentRep) {
        Bundle mBundle = new Bundle();
        mBundle.putSerializable(CONTENT, mentRep);
        dialogFrg.setArguments(mBundle);
        return dialogFrg;
    }

    @Override
    protected int getDialogLayoutResId() {
        return ResourcesUtils.getLayoutId(getActivity(), "htsd_announcement_text_dialog");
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
    protected void onInflated(View view, Bundle savedInstanceState) {
        htsd_tv_title = view.findViewById(ResourcesUtils.getId(getActivity(), "htsd_tv_title"));
        htsd_tv_content = view.findViewById(ResourcesUtils.getId(getActivity(), "htsd_tv_content"));
        confirmBt = view.findViewById(ResourcesUtils.getId(getActivity(), "confirmBt"));

        Bundle bundle = getArguments();
        AnnounceMentRep announceMentRep = (AnnounceMentRep) bundle.getSerializable(CONTENT);

        if (announceMentRep != null) {
            // Content is rendered as HTML, so tags in it are formatted rather than shown as text.
            htsd_tv_content.setText(Html.fromHtml(announceMentRep.getContent()));
            // An empty title leaves the title view with the layout's own text.
            if (!TextUtils.isEmpty(announceMentRep.getTitle()))
                htsd_tv_title.setText(announceMentRep.getTitle());
            // The button appears only when both its label and the jump URL are non-empty.
            if (!TextUtils.isEmpty(announceMentRep.getBtnContent()) && !TextUtils.isEmpty(announceMentRep.getJumpUrl())) {
                confirmBt.setVisibility(View.VISIBLE);
                confirmBt.setText(announceMentRep.getBtnContent());
            } else {
                confirmBt.setVisibility(View.GONE);
            }
        }
        confirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jumpUrl = announceMentRep.getJumpUrl();
                if (TextUtils.isEmpty(jumpUrl)) {
                    return;
                }
                // For example, "12345" opens a QQ chat with that number, and any value with a
                // non-digit character opens in the web activity.
                if (isNumeric(jumpUrl)) {
                    joinQQ(jumpUrl);
                } else {
                    MyWebActivity.start(getActivity(), announceMentRep.getJumpUrl());
                }
            }
        });
    }

    /**
     * The pattern allows zero digits, so an empty string also returns true; the click handler
     * rules that out first.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        if (!pattern.matcher(str).matches()) {
            return false;
        }
        return true;
    }

    /**
     * Builds an mqqwpa chat URI with the number as uin. If no app handles it, startActivity
     * throws; the exception is caught, and a toast saying the program failed or the installed QQ
     * version does not support this is shown before returning false.
     */
    private boolean joinQQ(String qq) {
        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            getActivity().startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "程序异常，或者安装的QQ版本不支持", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Lets the next getInstance build a new fragment.
        dialogFrg = null;
    }

    public void showDialog(Activity activity) {
        if (dialogFrg != null) {
            show(activity.getFragmentManager(), "");
        }
    }

    @Override
    public int getWidth() {
        return (int) (DimensionUtil.getScreenWidth(getActivity()) * 0.85);
    }

    @Override
    public int getHeight() {
        // 60% of the screen height, for example 1152 on a 1920-pixel screen.
        return (int) (DimensionUtil.getScreenHeight(getActivity()) * 0.6);
    }

}
