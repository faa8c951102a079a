/*
 * Wraps the team section of a training screen. It finds the section in the given activity, sets up
 * a horizontal list of teams, and lets the caller fill it, show or hide it, and react to taps. The
 * activity's layout must already be set, since the views are looked up in the constructor.
 */
package com.pritatra.easylife.ui.brand.train;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.train.TrainTeam;
import com.pritatra.easylife.ui.brand.adapter.TrainTeamAdapter;

import java.util.List;

/**
 * The training team as a horizontal strip of avatars.
 */
public final class TeamPanel {

    private View panelView;
    private TrainTeamAdapter teamAdapter;

    public TeamPanel(Activity activity) {
        panelView = activity.findViewById(R.id.LinearLayout_Team);
        RecyclerView recyclerView = (RecyclerView) panelView.findViewById(R.id.RecyclerView_Team);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        teamAdapter = new TrainTeamAdapter(activity);
        recyclerView.setAdapter(teamAdapter);
    }

    public void setTeams(List<TrainTeam> teams) {
        teamAdapter.setTeams(teams);
    }

    public void setVisibility(int visibility) {
        panelView.setVisibility(visibility);
    }

    /**
     * The listener sits on the whole section, not on single avatars.
     */
    public void setClickListener(View.OnClickListener listener) {
        panelView.setOnClickListener(listener);
    }
}
