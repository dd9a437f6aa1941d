/*
 * Shows an announcement picture in a dialog that cannot be cancelled by back or by an outside
 * touch. It is dimmed behind and sized to a square at 85% of the screen width. Callers chain
 * getInstance().setData(rep).showDialog(activity); setData stores the announcement in the
 * arguments, and onInflated reads it back. Tapping the picture opens its jump URL in
 * MyWebActivity, and the close view dismisses the dialog.
 */
package com.caltetro.sdk.announcement;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.caltetro.sdk.common.utils.DimensionUtil;
import com.caltetro.sdk.common.utils.NetImageView;
import com.caltetro.sdk.common.views.MyWebActivity;
import com.caltetro.sdk.dialog.BaseDialogFragment;
import com.caltetro.sdk.utils.ResourcesUtils;

/**
 * A single static instance is reused until its dialog is shown. onDismiss clears it, so the next
 * getInstance builds a new fragment, as it does while the last one is on screen.
 */
public class AnnouncementImageDialog extends BaseDialogFragment {

    private static AnnouncementImageDialog dialogFrg;
    private static final String CONTENT = "content";

    public static AnnouncementImageDialog getInstance() {
        if (dialogFrg == null || dialogFrg.isAdded()) { // an added one takes no new arguments
            dialogFrg = new AnnouncementImageDialog();
        }
        return dialogFrg;
    }


    @Override
    protected int getDialogLayoutResId() {
        return ResourcesUtils.getLayoutId(getActivity(), "htsd_announcement_image_dialog");
    }

    @Override
    protected boolean getCancelable() {
        return false;
    }

    @Override
    protected boolean getCanceledOnTouchOutside() {
        return false;
    }

    @Override
    protected void onInflated(View view, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // FLAG_DIM_BEHIND is added so that dimAmount 0.85 takes effect.
            WindowManager.LayoutParams windowParams = getDialog().getWindow().getAttributes();
            windowParams.dimAmount = 0.85f;
            windowParams.alpha = 1.0f;
            getDialog().getWindow().setAttributes(windowParams);
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // The arguments come from setData.
        Bundle bundle = getArguments();
        AnnounceMentRep announceMentRep = (AnnounceMentRep) bundle.getSerializable(CONTENT);

        View iv_close = view.findViewById(ResourcesUtils.getId(getActivity(), "iv_close"));
        NetImageView netimage = view.findViewById(ResourcesUtils.getId(getActivity(), "iv_image"));
        ViewGroup.LayoutParams params = netimage.getLayoutParams();
        // Width and height both use the screen width, so the picture is square; on a
        // 1080-pixel-wide screen each side is 918.
        params.width = (int) (DimensionUtil.getScreenWidth(getActivity()) * 0.85);
        params.height = (int) (DimensionUtil.getScreenWidth(getActivity()) * 0.85);
        netimage.setLayoutParams(params);

        if (announceMentRep != null) {
            // Without an announcement the picture gets no URL, but the layout keeps its size.
            netimage.setImageURL(announceMentRep.getPictureUrl());
        }
        netimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when the jump URL is empty.
                if (TextUtils.isEmpty(announceMentRep.getJumpUrl())) {
                    return;
                }
                MyWebActivity.start(getActivity(), announceMentRep.getJumpUrl());
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the static field lets the next getInstance build a fresh fragment.
        dialogFrg = null;
    }

    public void showDialog(Activity activity) {
        if (dialogFrg != null) {
            // Shows with an empty tag through the activity's framework FragmentManager.
            show(activity.getFragmentManager(), "");
        }
    }

    @Override
    public int getWidth() {
        // Matches the 85% picture side so that the dialog window fits the square.
        return (int) (DimensionUtil.getScreenWidth(getActivity()) * 0.85);
    }

    /**
     * Writes the arguments to the static instance rather than to this one and returns it, so a
     * chain started by getInstance shows the same fragment.
     */
    public AnnouncementImageDialog setData(AnnounceMentRep mentRep) {
        Bundle mBundle = new Bundle();
        mBundle.putSerializable(CONTENT, mentRep);
        dialogFrg.setArguments(mBundle);
        return dialogFrg;
    }
}
