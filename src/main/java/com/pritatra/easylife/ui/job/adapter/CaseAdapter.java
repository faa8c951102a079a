/*
 * Shows at most three case titles. Tapping a row opens that case as a web page whose address is
 * built from the case content. Each bind stores the CaseInfo as the row's tag, and onClick reads
 * it back.
 */
package com.pritatra.easylife.ui.job.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.knowledge.CaseInfo;
import com.pritatra.easylife.ui.ActivityNavigator;

import java.util.List;

public final class CaseAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private List<CaseInfo> cases;
    private int maxCount;

    public CaseAdapter(Context context) {
        this.context = context;
        // Cap on visible rows, applied in getItemCount.
        maxCount = 3;
    }

    public void setCases(List<CaseInfo> cases) {
        this.cases = cases;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (cases == null) {
            return 0;
        }
        // Example: five cases give three rows, and two cases give two.
        return cases.size() < maxCount ? cases.size() : maxCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CaseViewHolder vh = (CaseViewHolder) holder;
        CaseInfo caseInfo = cases.get(position);
        vh.contentView.setText(caseInfo.getTitle());
        // Set on every bind, since a recycled view would otherwise still point at an older case.
        vh.itemView.setTag(caseInfo);
        ViewGroup.LayoutParams params = vh.itemView.getLayoutParams();
        // When params are null, full-width params are created here.
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            vh.itemView.setLayoutParams(params);
        } else {
            vh.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onClick(View v) {
        CaseInfo info = (CaseInfo) v.getTag();
        if (info != null) {
            // The content field is used as a path appended to a fixed base address, and the title
            // becomes the page title.
            String url = "http://files.example/" + info.getContent();
            ActivityNavigator.openH5Page(context, info.getTitle(), url);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is passed, so the inflated root has no layout params until onBindViewHolder
        // creates them.
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_job_case, null);
        CaseViewHolder vh = new CaseViewHolder(itemView);
        // One listener per holder; the tag set on each bind decides which case opens.
        itemView.setOnClickListener(this);
        return vh;
    }

    final class CaseViewHolder extends RecyclerView.ViewHolder {
        private TextView contentView;

        public CaseViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.TextView_Content);
        }
    }
}
