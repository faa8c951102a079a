/*
 * Shows one worker's job statistics without editing them. onCreate reads the StatisticsInfo extra,
 * loads the avatar through the shared ImageLoader and fills the name, weekly, total-finished and
 * income rows. The toolbar's back arrow closes the screen.
 */
package com.pritatra.easylife.ui.mine;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.account.StatisticsInfo;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * One person's job statistics, from the StatisticsInfo that StatisticsAdapter passes.
 */
@ContentView(R.layout.activity_job_statistics_detail)
public class JobStatisticsDetailActivity extends BaseActivity
{
    @ViewInject(R.id.User_Avatar)
    private CircleAvatarView avatarView;

    @ViewInject(R.id.TextView_Name)
    private TextView nameView;

    @ViewInject(R.id.TextView_Week)
    private TextView weekView;

    @ViewInject(R.id.TextView_Total_Finished)
    private TextView totalFinishedView;

    @ViewInject(R.id.TextView_Total_Income)
    private TextView totalIncomeView;

    /**
     * The default avatar shows for an empty path, on failure and while loading. Caching in memory
     * and on disk lets a reopened screen reuse the image.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.ic_default_avatar)
            .showImageOnFail(R.mipmap.ic_default_avatar)
            .showImageOnLoading(R.mipmap.ic_default_avatar)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        // The navigation arrow only finishes this activity, returning to whichever screen started
        // it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // The key is the one StatisticsAdapter writes, space included.
        StatisticsInfo statisticsInfo = getIntent().getParcelableExtra("statistics _info");

        // The stored avatar is a path, so it is prefixed with the fixed image host before loading.
        ImageLoader.getInstance().displayImage("http://img-cdn.example/" + statisticsInfo.getAvatar(), avatarView, imageOptions);
        nameView.setText(statisticsInfo.getRealName());
        // For example, 3 finished of 5 this week shows as "本周完成3/5", finished first.
        weekView.setText(String.format("本周完成%d/%d", statisticsInfo.getOrderWeekFinished(),
                statisticsInfo.getOrderWeekTotal()));
        // String concatenation renders the count directly, so 12 shows as "累计完成：12".
        totalFinishedView.setText("累计完成：" + statisticsInfo.getOrderTotalFinished());
        // A missing total shows as 0.
        totalIncomeView.setText("累计收入：￥" + (statisticsInfo.getTotalIncome() != null ? statisticsInfo.getTotalIncome() : 0));
    }
}
