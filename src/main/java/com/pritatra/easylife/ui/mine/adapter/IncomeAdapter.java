/*
 * Lists income transactions with a relative date title over the first entry of each date.
 * setHistories and addHistories both rebuild the title marks from the whole list, so titles always
 * follow the current list order. Binding shows a title only on marked rows and writes a label and
 * a signed amount by transaction type.
 */
package com.pritatra.easylife.ui.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.account.IncomeHistoryInfo;
import com.pritatra.easylife.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class IncomeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<IncomeHistoryInfo> histories;
    private Set<String> seenDates = new HashSet<>();
    /**
     * Holds the finance log ids of rows that show a title, and only markMonthHeaders fills it.
     */
    private Set<String> headerIds = new HashSet<>();

    public IncomeAdapter(Context context) {
        this.context = context;
    }

    static final class IncomeViewHolder extends RecyclerView.ViewHolder {
        private TextView monthView;
        private TextView typeView;
        private TextView descView;
        private TextView dateView;

        public IncomeViewHolder(View itemView) {
            super(itemView);
            monthView = (TextView) itemView.findViewById(R.id.TextView_Month);
            typeView = (TextView) itemView.findViewById(R.id.TextView_Type);
            descView = (TextView) itemView.findViewById(R.id.TextView_Desc);
            dateView = (TextView) itemView.findViewById(R.id.TextView_Date);
        }
    }

    /**
     * Records the finance log id of the first entry for each relative date, in list order. Later
     * entries with that date get no title. The sets are rebuilt from the whole list on each
     * setHistories and addHistories.
     */
    private void markMonthHeaders() {
        // Clearing first makes each scan independent of earlier pages. With pages [A on d1] and
        // then [B on d1, C on d2], the rebuilt sets mark A and C but not B.
        seenDates.clear();
        headerIds.clear();
        if (histories != null && !histories.isEmpty()) {
            for (IncomeHistoryInfo incomeHistoryInfo : histories) {
                String monthDate = DateUtils.getRelativeDate(incomeHistoryInfo.getCreateDate());
                if (!seenDates.contains(monthDate)) {
                    seenDates.add(monthDate);
                    headerIds.add(incomeHistoryInfo.getFinanceLogId());
                }
            }
        }
    }

    /**
     * Leaves the title sets as they are, since the next setHistories or addHistories rebuilds them
     * and no rows read them in the meantime. Empties the caller's own list when it came from
     * setHistories.
     */
    public void clear() {
        if (histories != null) {
            histories.clear();
        }
        notifyDataSetChanged();
    }

    public void setHistories(List<IncomeHistoryInfo> histories) {
        this.histories = histories;
        markMonthHeaders();
        notifyDataSetChanged();
    }

    /**
     * Appends into the held list, creating one if none is set, then rescans everything. The cost
     * therefore grows with the full list on every page.
     */
    public void addHistories(List<IncomeHistoryInfo> histories) {
        if (this.histories == null) {
            this.histories = new ArrayList<IncomeHistoryInfo>();
        }
        if (histories != null) {
            this.histories.addAll(histories);
        }
        markMonthHeaders();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return histories != null ? histories.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IncomeViewHolder incomeHolder = (IncomeViewHolder) holder;
        IncomeHistoryInfo incomeHistoryInfo = histories.get(position);
        if (headerIds.contains(incomeHistoryInfo.getFinanceLogId())) {
            incomeHolder.monthView.setVisibility(View.VISIBLE);
            String monthTitle = DateUtils.getRelativeDate(incomeHistoryInfo.getCreateDate());
            incomeHolder.monthView.setText(monthTitle);
        } else {
            incomeHolder.monthView.setVisibility(View.GONE);
        }
        // "p" puts a minus before the amount and "i" a plus, each followed by a space and the
        // amount's String.valueOf form. Any other type sets neither view, so the label and amount
        // keep what they held before.
        if ("p".equals(incomeHistoryInfo.getTransType())) {
            incomeHolder.typeView.setText("提现");
            incomeHolder.descView.setText(String.format("- %s元", String.valueOf(incomeHistoryInfo.getAmount())));
        } else if ("i".equals(incomeHistoryInfo.getTransType())) {
            incomeHolder.typeView.setText("结算");
            incomeHolder.descView.setText(String.format("+ %s元", String.valueOf(incomeHistoryInfo.getAmount())));
        }
        incomeHolder.dateView.setText(DateUtils.formatDate(incomeHistoryInfo.getCreateDate(), "yyyy-MM-dd HH:mm"));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.list_item_income, parent, false);
        return new IncomeViewHolder(view);
    }
}
