/*
 * Shows a list of plain strings in a RecyclerView, one inflated row per string, with the string
 * used both as the row text and as the row view's tag. setItems swaps in a new list and redraws,
 * and every bind forces the row to full width.
 */
package com.pritatra.easylife.ui.job.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatra.easylife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 案例列表
 */
public final class JobCaseAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private List<String> items = new ArrayList<>();

    public JobCaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the caller's list object itself
     * is held, so later edits to it appear only after another notify.
     */
    public final void setItems(List<String> items) {
        if (items!=null){
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CaseHolder caseHolder = (CaseHolder) holder;
        String item = items.get(position);
        caseHolder.contentView.setText(item);
        // The tag carries the row's string, so a click handler can read it from the clicked view.
        caseHolder.itemView.setTag(item);
        // When the params are still null, full-width params are created here.
        ViewGroup.LayoutParams params = caseHolder.itemView.getLayoutParams();
        if (params != null) {
            // Full width is forced because rows are inflated with a null parent, which drops the
            // root layout params from the XML.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            caseHolder.itemView.setLayoutParams(params);
        } else {
            caseHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no parent, the row starts without layout params, and onBindViewHolder supplies
        // them.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_job_case, null);
        CaseHolder holder = new CaseHolder(view);
        view.setOnClickListener(this);
        return holder;
    }

    /**
     * 案例
     */
    final class CaseHolder extends RecyclerView.ViewHolder {
        private TextView contentView;

        public CaseHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.TextView_Content);
        }
    }

}
