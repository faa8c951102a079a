/*
 * Binds team members to avatar cells and shows a teacher icon only on members whose type is 1.
 * setTeams replaces the list and redraws everything. TrainInfoAdapter creates one of these per row
 * and sets its layout manager to horizontal.
 */
package com.pritatra.easylife.ui.brand.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.train.TrainTeam;
import com.pritatra.easylife.utils.ImageUtils;
import com.pritatra.easylife.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class TrainTeamAdapter extends RecyclerView.Adapter
{
	private Context									 context;
	private List<TrainTeam>					 teams;
	/**
	 * One default avatar covers empty URI, failure and loading, cached in memory and on disk.
	 */
	private DisplayImageOptions	 avatarOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.ic_default_avatar).showImageOnFail(R.mipmap.ic_default_avatar)
		                             .showImageOnLoading(R.mipmap.ic_default_avatar).cacheInMemory(true).cacheOnDisk(true).build();

	public TrainTeamAdapter(Context context)
	{
		this.context = context;
	}

	/**
	 * Keeps the given list reference; null shows zero cells.
	 */
	public void setTeams(List<TrainTeam> teams)
	{
		this.teams = teams;
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemCount()
	{
		return teams != null ? teams.size() : 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		TeamViewHolder teamHolder = (TeamViewHolder) holder;
		TrainTeam team = teams.get(position);
		teamHolder.team = team;
		String url = ImageUtils.toImageUrl(team.getAvatar());
		ImageLoader.getInstance().displayImage(url, teamHolder.avatarView, avatarOptions);
		// The else branch is needed because cells are recycled; without it a cell reused from a
		// type 1 member would keep the icon.
		if(team.getType() == 1)
		{
			teamHolder.teacherIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			teamHolder.teacherIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Inflating against the parent without attaching gives the cell the parent's layout
		// params.
		View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_train_team, parent, false);
		return new TeamViewHolder(itemView);
	}

	final class TeamViewHolder extends RecyclerView.ViewHolder
	{
		CircleAvatarView		avatarView;

		ImageView						teacherIcon;

		TrainTeam						team;

		public TeamViewHolder(View itemView)
		{
			super(itemView);
			avatarView = (CircleAvatarView) itemView.findViewById(R.id.avatar);
			teacherIcon = (ImageView) itemView.findViewById(R.id.ImageView_Teacher);
		}
	}
}
