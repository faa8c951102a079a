/*
 * Lists order remarks. Each row shows a type title, the remark text and a grid of photos built
 * from the remark's attached files. Every row uses one layout, and its resource id doubles as the
 * view type, so onCreateViewHolder inflates directly from viewType. Each holder creates its own
 * photo grid adapter once and refills it on every bind.
 */
package com.pritatra.easylife.ui.job.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.job.JobOrderRemarks;
import com.pritatra.easylife.data.entity.job.JobOrderRemarksFiles;
import com.pritatra.easylife.ui.knowledge.adapter.PlanHeaderPhotoAdapter;
import com.pritatra.easylife.widget.BrandGridView;

import java.util.ArrayList;
import java.util.List;

public final class JobRemarkAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private List<JobOrderRemarks> remarks;

    public JobRemarkAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference and redraws every row. A null list gives zero rows.
     */
    public final void setRemarks(List<JobOrderRemarks> remarks) {
        this.remarks = remarks;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return remarks != null ? remarks.size() : 0;
    }

    @Override
    public final int getItemViewType(int position) {
        // Returns the layout id as the single view type for every position. onCreateViewHolder
        // inflates that id directly.
        return R.layout.list_item_remark;
    }
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RemarkViewHolder viewHolder = (RemarkViewHolder) holder;
        viewHolder.bind(remarks.get(position));
        viewHolder.updateLayoutParams();
    }

    @Override
    public final void onClick(View v) {

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates whichever layout id arrives as the view type, with no parent.
        View view = inflater.inflate(viewType, null);
        return new RemarkViewHolder(view);
    }

    final class RemarkViewHolder extends ExtraAdapter.BaseViewHolder{
        private TextView titleView;
        private TextView remarkView;
        private BrandGridView photoGrid;
        private PlanHeaderPhotoAdapter photoAdapter;

        public RemarkViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.TextView_Title);
            remarkView = (TextView) itemView.findViewById(R.id.TextView_Remark);
            photoGrid = (BrandGridView) itemView.findViewById(R.id.GridView_Photo);

            // One photo adapter per holder, so a recycled row reuses its grid adapter instead of
            // building a new one on each bind.
            photoAdapter = new PlanHeaderPhotoAdapter(context);
            photoGrid.setAdapter(photoAdapter);
        }

        public final void bind(JobOrderRemarks remark) {
            titleView.setText(remark.getTypeDesc());
            remarkView.setText(remark.getContent());
            // A fresh list is built on every bind. When the file list is null or empty, an empty
            // list is still passed, so the grid is always given exactly this remark's photos.
            List<String> photos = new ArrayList<>();
            List<JobOrderRemarksFiles> remarksFilesVoList = remark.getOrderRemarksFilesVoList();
            if (remarksFilesVoList != null && remarksFilesVoList.size() > 0){
                for (int i = 0; i < remarksFilesVoList.size(); i++){
                    photos.add(remarksFilesVoList.get(i).getUrl());
                }
            }
            photoAdapter.setPhotos(photos);
        }
    }
}
