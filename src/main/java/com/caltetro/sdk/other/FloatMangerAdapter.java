/*
 * Feeds a RecyclerView with rows that each show an ImageTextBean's image and text, with the layout
 * and view ids looked up by resource name at runtime. Callers replace the whole list through
 * setNewData. A click on a row's root layout is passed, together with that row's bean, to the
 * single listener set through setOnItemClickListener. The string keys are only declared here for
 * other code to use.
 */
package com.caltetro.sdk.other;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.sdk.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

public class FloatMangerAdapter extends RecyclerView.Adapter<FloatMangerAdapter.VH> {
    public static final String REWARD_KEY = "REWARD_KEY";
    public static final String SERVICE_KEY = "service_key";
    public static final String PRIVATE_KEY = "private_key";
    public static final String USER_KEY = "user_key";
    public static final String SWITCH_ACCOUNT_KEY = "switch_account_key";
    public static final String CHANGE_PASSWORD_KEY = "change_password_key";
    public static final String BIND_PHONE_KEY = "bind_phone_key";
    public static final String REMOVE_ACCOUNT_KEY = "remove_account_key";
    /**
     * Created empty in the constructor and only ever refilled by copying, so it is never null.
     */
    private List<ImageTextBean> mData;
    private Context context;

    public FloatMangerAdapter(Context context) {
        this.context = context;
        mData = new ArrayList<>();
    }

    /**
     * A null argument is ignored and the current rows stay; an empty list clears them. Items are
     * copied into mData, so later changes to the caller's list do not show until this is called
     * again.
     */
    public void setNewData(List<ImageTextBean> imageTextBeanList) {
        if (imageTextBeanList == null) return;
        mData.clear();
        mData.addAll(imageTextBeanList);
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutId(context, "htsd_float_list_item"), null);
        return new VH(itemView);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        final ImageTextBean data = mData.get(position);
        holder.ivImg.setImageResource(data.getImage());
        holder.tvText.setText(data.getText());
        // The listener field is read when the click happens, not at bind time, so a listener set
        // after rows are bound still receives clicks; with none set, clicks do nothing.
        holder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class VH extends RecyclerView.ViewHolder {
        public final ImageView ivImg;
        public final TextView tvText;
        public final LinearLayout llRoot;

        public VH(View itemView) {
            super(itemView);
            tvText = itemView.findViewById(ResourcesUtils.getId(itemView.getContext(), "tv_text"));
            ivImg = itemView.findViewById(ResourcesUtils.getId(itemView.getContext(), "iv_img"));
            llRoot = itemView.findViewById(ResourcesUtils.getId(itemView.getContext(), "ll_root"));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, ImageTextBean data);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
