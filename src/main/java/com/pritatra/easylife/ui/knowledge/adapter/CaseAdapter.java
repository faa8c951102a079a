/*
 * Shows a list of CaseInfo entries in a RecyclerView, one row per case with its title and update
 * time, and opens a web page for a case when its row is tapped. Callers fill the list through
 * setCases or appendCases, or empty it with clear, and each of these refreshes the whole list.
 * Binding stores the case on the row's container as its tag, and the shared click handler reads it
 * back to build the page address from the case content.
 */
package com.pritatra.easylife.ui.knowledge.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.knowledge.CaseInfo;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public final class CaseAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;

    /**
     * Held by reference: setCases keeps the caller's list object itself, so clear and appendCases
     * change that same list. It is null until the first setCases or appendCases, and getItemCount
     * treats null as empty.
     */
    private List<CaseInfo> caseList;

    public CaseAdapter(Context context) {
        this.context = context;
    }

    public final void clear() {
        if (caseList != null) {
            caseList.clear();
        }
        notifyDataSetChanged();
    }

    public final void setCases(List<CaseInfo> caseList) {
        this.caseList = caseList;
        notifyDataSetChanged();
    }

    public final void appendCases(List<CaseInfo> caseList) {
        if (this.caseList == null) {
            this.caseList = new ArrayList<>();
        }
        if (caseList != null) {
            this.caseList.addAll(caseList);
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return caseList != null ? caseList.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.list_item_case, parent, false);
        CaseViewHolder holder = new CaseViewHolder(view);
        // The adapter is the one click listener for every row. Which case was tapped comes from
        // the tag set in onBindViewHolder, so a recycled row opens the case it currently shows.
        holder.container.setOnClickListener(this);
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CaseViewHolder h = (CaseViewHolder) holder;
        CaseInfo item = caseList.get(position);
        h.title.setText(item.getTitle());
        // Update time is shown to the minute, in year-month-day hour:minute form.
        h.date.setText(DateUtils.formatDate(item.getUpdateDate(), "yyyy-MM-dd HH:mm"));
        h.container.setTag(item);
    }

    @Override
    public final void onClick(View v) {
        CaseInfo caseInfo = (CaseInfo) v.getTag();
        // The page title is a fixed string, and the address is a fixed base prefix followed by the
        // case's content value.
        ActivityNavigator.openH5Page(context, "\u6848\u4f8b\u8be6\u60c5", "http://cdn.example/" + caseInfo.getContent());
    }

    static final class CaseViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private TextView title;
        private TextView date;

        public CaseViewHolder(View view) {
            super(view);

            this.container = (RelativeLayout) view.findViewById(R.id.RelativeLayout_Root_View);
            this.title = (TextView) view.findViewById(R.id.TextView_Title);
            this.date = (TextView) view.findViewById(R.id.TextView_Date);
        }
    }
}
