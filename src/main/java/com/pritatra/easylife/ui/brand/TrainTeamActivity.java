/*
 * Displays training teams that the caller passes in as a parcelable list under "train_team";
 * nothing is fetched. The list goes to the adapter once in onCreate and is written back in
 * onSaveInstanceState, so a recreated activity shows the same teams.
 */
package com.pritatra.easylife.ui.brand;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.train.TrainTeam;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.brand.adapter.TrainTeamUserAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 培训团队
 */
@ContentView(R.layout.activity_train_team)
public class TrainTeamActivity extends BaseActivity
{
    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;

    /**
     * Held as a field so onSaveInstanceState can store it; it is null if neither the intent nor
     * the saved state carries the key.
     */
    private ArrayList<TrainTeam> teams;
    private TrainTeamUserAdapter adapter;

    @Override
    protected void onCreate(Bundle state)
    {
        super.onCreate(state);

        teams = getIntent().getParcelableArrayListExtra("train_team");
        // After recreation, the saved copy replaces the intent's list.
        if (state != null)
        {
            teams = state.getParcelableArrayList("train_team");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new TrainTeamUserAdapter(this);
        recyclerView.setAdapter(adapter);

        adapter.setTeams(teams);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putParcelableArrayList("train_team", teams);
    }
}
