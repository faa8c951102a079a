/*
 * Lists staff statistics, each row with an avatar, a real name and this week's count of finished
 * orders over the total, and opens a detail screen when a row is tapped. The shared image loader
 * fetches avatars with one set of display options, built once in the constructor. Each row passes
 * its statistics object to the click handler through the root view's tag.
 */
package com.pritatra.easylife.ui.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.account.StatisticsInfo;
import com.pritatra.easylife.ui.mine.JobStatisticsDetailActivity;
import com.pritatra.easylife.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class StatisticsAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private DisplayImageOptions imageOptions;
    private List<StatisticsInfo> statistics;

    public StatisticsAdapter(Context context) {
        this.context = context;
        // The default avatar covers a missing path, a failed load and the wait while loading.
        // Results are cached in memory and on disk, so scrolling back does not fetch them again.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.ic_default_avatar)
                .showImageOnFail(R.mipmap.ic_default_avatar)
                .showImageOnLoading(R.mipmap.ic_default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public void setStatistics(List<StatisticsInfo> statistics) {
        this.statistics = statistics;
        notifyDataSetChanged();
    }

    /**
     * Appends to the held list, creating one if none is set, and a null page only triggers a
     * refresh.
     */
    public void addStatistics(List<StatisticsInfo> statistics) {
        if (this.statistics == null) {
            this.statistics = new ArrayList<>();
        }
        if (statistics != null) {
            this.statistics.addAll(statistics);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return statistics != null ? statistics.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StatisticsViewHolder statisticsVH = (StatisticsViewHolder) holder;
        StatisticsInfo statisticsInfo = statistics.get(position);
        // The stored avatar value is appended to a fixed host prefix, so it must be a path
        // relative to that host.
        String avatar = "http://img-cdn.example/" + statisticsInfo.getAvatar();
        ImageLoader.getInstance().displayImage(avatar, statisticsVH.avatarView, imageOptions);
        statisticsVH.nameView.setText(statisticsInfo.getRealName());
        // Both counts must be integer types for %d to work. A finished count of 3 and a total of 5
        // give text ending in 3/5.
        statisticsVH.statusView.setText(String.format("本周完成%d/%d", statisticsInfo.getOrderWeekFinished(),
                statisticsInfo.getOrderWeekTotal()));
        statisticsVH.rootView.setTag(statisticsInfo);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.list_item_job_statistics, parent, false);
        StatisticsViewHolder tempHolder = new StatisticsViewHolder(view);
        // The listener goes on the root layout found by id, which is also where binding puts the
        // tag, so both must stay on the same view.
        tempHolder.rootView.setOnClickListener(this);
        return tempHolder;
    }

    @Override
    public void onClick(View v) {
        StatisticsInfo statisticsInfo = (StatisticsInfo) v.getTag();
        Intent intent = new Intent(context, JobStatisticsDetailActivity.class);
        // The detail screen must read the extra under this exact key, space included.
        // StatisticsInfo must be Parcelable or Serializable for putExtra to accept it.
        intent.putExtra("statistics _info", statisticsInfo);
        context.startActivity(intent);
    }

    static final class StatisticsViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootView;
        private CircleAvatarView avatarView;
        private TextView nameView;
        private TextView statusView;

        public StatisticsViewHolder(View itemView) {
            super(itemView);
            rootView = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Root_View);
            avatarView = (CircleAvatarView) itemView.findViewById(R.id.User_Avatar);
            nameView = (TextView) itemView.findViewById(R.id.TextView_Name);
            statusView = (TextView) itemView.findViewById(R.id.TextView_Status);
        }
    }
}
