package com.pritatra.easylife.ui.product.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.common.AdvInfo;
import com.pritatra.easylife.data.entity.job.JobTotalInfo;
import com.pritatra.easylife.data.entity.product.QnaInfo;

import java.util.List;

/**
 * Home tab list: one header row, driven by BannerHeader, with the advert banners, the job totals
 * and the entries to product search and smart selection. The banners are taken when the header is
 * created, so they are set right after the adapter is made. The two question lists are only kept:
 * QnaInfo has nothing to show yet.
 */
public final class ProductTabAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<AdvInfo> advList;
    private List<QnaInfo> typeOneQnaList;
    private List<QnaInfo> typeTwoQnaList;
    private JobTotalInfo jobTotal;
    private BannerHeader header;

    public ProductTabAdapter(Context context) {
        this.context = context;
    }

    public final void setAdvList(List<AdvInfo> advList) {
        this.advList = advList;
        notifyDataSetChanged();
    }

    public final void setTypeOneQnaList(List<QnaInfo> typeOneQnaList) {
        this.typeOneQnaList = typeOneQnaList;
    }

    public final void setTypeTwoQnaList(List<QnaInfo> typeTwoQnaList) {
        this.typeTwoQnaList = typeTwoQnaList;
    }

    public final void setJobTotal(JobTotalInfo jobTotal) {
        this.jobTotal = jobTotal;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return 1;
    }

    @Override
    public final int getItemViewType(int position) {
        return R.layout.layout_product_tab_header;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(viewType, parent, false);
        header = new BannerHeader(context, itemView, advList);
        // BannerHeader handles the clicks of the two entries.
        itemView.findViewById(R.id.TextView_Search).setOnClickListener(header);
        itemView.findViewById(R.id.TextView_Smart_Select).setOnClickListener(header);
        header.startAutoPlay();
        return new RecyclerView.ViewHolder(itemView) {};
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Null keeps the "--" placeholders.
        if (jobTotal != null) {
            header.showTotals(jobTotal);
        }
    }
}
