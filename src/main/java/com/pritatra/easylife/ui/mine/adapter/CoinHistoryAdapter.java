/*
 * Lists coin transactions and shows a date title above the first entry of each relative date.
 * Pages arrive through setHistories, which starts over, or addHistories, which appends. Both
 * rescan the list to mark which log ids head a date group, and binding shows a title only on those
 * rows. Each row also shows a label and an amount text chosen by transaction type, plus the full
 * creation time.
 */
package com.pritatra.easylife.ui.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.account.CoinHistoryInfo;
import com.pritatra.easylife.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class CoinHistoryAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CoinHistoryInfo> histories;
    /**
     * Holds the relative date strings that already have a title. It is reset only together with
     * headerIds, so the two sets stay in step.
     */
    private Set<String> seenDates = new HashSet<>();
    /**
     * Holds the log ids of rows that carry a date title. Binding checks membership here instead of
     * comparing each row with the one before it.
     */
    private Set<String> headerIds = new HashSet<>();

    public CoinHistoryAdapter(Context context) {
        this.context = context;
    }

    static final class CoinHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView monthView;
        private TextView typeView;
        private TextView descView;
        private TextView dateView;

        public CoinHistoryViewHolder(View itemView) {
            super(itemView);
            monthView = (TextView) itemView.findViewById(R.id.TextView_Month);
            typeView = (TextView) itemView.findViewById(R.id.TextView_Type);
            descView = (TextView) itemView.findViewById(R.id.TextView_Desc);
            dateView = (TextView) itemView.findViewById(R.id.TextView_Date);
        }
    }

    /**
     * Walks the whole list in order and records the log id of the first entry for each relative
     * date not seen before. The sets are emptied only by clear and setHistories, so rescanning after addHistories
     * keeps earlier titles and adds titles only for dates first met in the new page. Log ids must
     * be unique, or a repeated id would also show a title.
     */
    private void markMonthHeaders() {
        if (histories != null && !histories.isEmpty()) {
            for (CoinHistoryInfo coinHistoryInfo : histories) {
                String monthDate = DateUtils.getRelativeDate(coinHistoryInfo.getCreateDate());
                if (!seenDates.contains(monthDate)) {
                    seenDates.add(monthDate);
                    headerIds.add(coinHistoryInfo.getLogXinId());
                }
            }
        }
    }

    /**
     * Empties the held list itself, which is the caller's list if it came through setHistories. It
     * also resets both sets so the next page starts fresh groups.
     */
    public void clear() {
        if (histories != null) {
            histories.clear();
        }
        seenDates.clear();
        headerIds.clear();
        notifyDataSetChanged();
    }

    public void setHistories(List<CoinHistoryInfo> histories) {
        this.histories = histories;
        seenDates.clear();
        headerIds.clear();
        markMonthHeaders();
        notifyDataSetChanged();
    }

    /**
     * Appends to the held list, creating one when none is set; a null page still triggers a rescan
     * and a refresh. Because the sets are kept, a new entry whose relative date already has a
     * title gets none, for example one that shares a date with the last row of the previous page.
     */
    public void addHistories(List<CoinHistoryInfo> histories) {
        if (this.histories == null) {
            this.histories = new ArrayList<CoinHistoryInfo>();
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
        CoinHistoryViewHolder chHolder = (CoinHistoryViewHolder) holder;
        CoinHistoryInfo coinHistoryInfo = histories.get(position);
        String monthTitle = DateUtils.getRelativeDate(coinHistoryInfo.getCreateDate());
        if (headerIds.contains(coinHistoryInfo.getLogXinId())) {
            chHolder.monthView.setVisibility(View.VISIBLE);
            chHolder.monthView.setText(monthTitle);
        } else {
            chHolder.monthView.setVisibility(View.GONE);
        }
        String count = String.valueOf(coinHistoryInfo.getAmount());
        // Type "p" is shown as a decrease, "i" as a settlement increase, and any other type,
        // including null, as a reward increase. For an amount of 20 the text carries "20".
        if ("p".equals(coinHistoryInfo.getTransType())) {
            chHolder.typeView.setText("兑换");
            chHolder.descView.setText(String.format("减少%s心币", count));
        } else if ("i".equals(coinHistoryInfo.getTransType())) {
            chHolder.typeView.setText("结算");
            chHolder.descView.setText(String.format("增加%s心币", count));
        } else {
            chHolder.typeView.setText("奖励");
            chHolder.descView.setText(String.format("增加%s心币", count));
        }
        chHolder.dateView.setText(DateUtils.formatDate(coinHistoryInfo.getCreateDate(), "yyyy-MM-dd HH:mm"));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.list_item_income, parent, false);
        return new CoinHistoryViewHolder(view);
    }
}
