/*
 * Binds one task's gift rows to a RecyclerView, each showing the content, the condition amount in
 * yuan and a status button. The activity passes the task through setArgs and its gifts through
 * setNewData. The task is kept only so that click handlers can read it back through getItem. Only
 * rows whose state is 1 get the claimable background and a click listener that forwards the row's
 * gift to the registered OnItemClickListener.
 */
package com.caltetro.sdk.fanli;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltetro.sdk.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

public class FanLiAdapter extends RecyclerView.Adapter<FanLiAdapter.VH> {

    /**
     * The adapter owns this list: setNewData copies rows into it and does not keep the caller's
     * list.
     */
    private List<FanLiRep.DataDTO.RebateTaskDtoListDTO.RebateGiftDtoListDTO> mData;
    private Context context;
    /**
     * The task shared by every row; it is null after cleanData until setArgs runs again.
     */
    private FanLiRep.DataDTO.RebateTaskDtoListDTO item;
    private OnItemClickListener onItemClickListener;

    public FanLiAdapter(Context context) {
        this.context = context;
        mData = new ArrayList<>();
    }

    public void setArgs(FanLiRep.DataDTO.RebateTaskDtoListDTO item) {
        this.item = item;
    }

    /**
     * Clears both the task and the rows, the reset that initData performs before each request.
     */
    public void cleanData() {
        item = null;
        mData.clear();
        notifyDataSetChanged();
    }

    public void setNewData(List<FanLiRep.DataDTO.RebateTaskDtoListDTO.RebateGiftDtoListDTO> data) {
        // A null list is ignored, and the current rows stay.
        if (data == null) {
            return;
        }
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutId(context, "htsd_fanli_list_item"), null);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        FanLiRep.DataDTO.RebateTaskDtoListDTO.RebateGiftDtoListDTO data = mData.get(position);
        holder.tvDesc.setText(data.getContent());
        // The condition is formatted with %d, so it must be an integer type; for example, 30 shows
        // as 30元.
        holder.tvAmount.setText(String.format("%d元",data.getCondition()));
        holder.tvStatus.setText(data.getButtonContent());
        int state = data.getState();
        // State 1 gets the claimable background; any other state, including 0, gets the grey one.
        if (state == 1){
            holder.tvStatus.setBackgroundResource(ResourcesUtils.getDrawableId(context, "fanli_shenqing"));
        }
        else {
            holder.tvStatus.setBackgroundResource(ResourcesUtils.getDrawableId(context, "fanli_grey"));
        }

       if (state == 1) {
           holder.tvStatus.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   if (onItemClickListener != null) {
                       onItemClickListener.onItemClick(v, data);
                   }
               }
           });
       } else {
           // Holders are recycled, so a row that can't be claimed must drop any listener a
           // claimable row set on the same holder earlier.
           holder.tvStatus.setOnClickListener(null);
       }
    }


    public FanLiRep.DataDTO.RebateTaskDtoListDTO getItem() {
        return item;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class VH extends RecyclerView.ViewHolder {


        public final TextView tvAmount;
        public final TextView tvDesc;
        public final TextView tvStatus;

        public VH(View itemView) {
            super(itemView);
            tvAmount = itemView.findViewById(ResourcesUtils.getId(itemView.getContext(), "tv_amount"));
            tvDesc = itemView.findViewById(ResourcesUtils.getId(itemView.getContext(), "tv_desc"));
            tvStatus = itemView.findViewById(ResourcesUtils.getId(itemView.getContext(), "tv_status"));

        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, FanLiRep.DataDTO.RebateTaskDtoListDTO.RebateGiftDtoListDTO data);
    }
}
