/*
 * Lists team members with avatar, name, a leader mark and a contact button that dials the member's
 * mobile number. The current user's servant id is read once in the constructor from UserSession. A
 * row matching that id shows a fixed self label in place of the name and hides the contact button.
 * setTeams replaces the list and redraws.
 */
package com.pritatra.easylife.ui.brand.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.train.TrainTeam;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.utils.ImageUtils;
import com.pritatra.easylife.utils.PhoneUtils;
import com.pritatra.easylife.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class TrainTeamUserAdapter extends RecyclerView.Adapter
{
	private Context									 context;
	private List<TrainTeam>					 teams;
	private String									 currentServantId;
	private DisplayImageOptions	 avatarOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.ic_default_avatar).showImageOnFail(R.mipmap.ic_default_avatar)
		                             .showImageOnLoading(R.mipmap.ic_default_avatar).cacheInMemory(true).cacheOnDisk(true).build();

	public TrainTeamUserAdapter(Context context)
	{
		this.context = context;
		// Read only here, so a session change after construction is not seen by this adapter.
		UserInfo info = UserSession.getInstance().getUserInfo();
		if(info != null)
		{
			currentServantId = info.getServantId();
		}
		else
		{
			// An empty string keeps currentServantId non-null, so the equals call during binding
			// never throws.
			currentServantId = "";
		}
	}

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
		TeamUserViewHolder teamHolder = (TeamUserViewHolder) holder;
		TrainTeam team = teams.get(position);
		teamHolder.team = team;
		String url = ImageUtils.toImageUrl(teamHolder.team.getAvatar());
		ImageLoader.getInstance().displayImage(url, teamHolder.avatarView, avatarOptions);
		// Calling equals on the non-null field means a member with a null servant id just compares
		// false.
		if(currentServantId.equals(team.getServantId()))
		{
			teamHolder.nameView.setText("自己");
			teamHolder.contactView.setVisibility(View.GONE);
		}
		else
		{
			teamHolder.nameView.setText(teamHolder.team.getName());
			// Both branches set the name and contact visibility so a recycled row drops the self
			// state.
			teamHolder.contactView.setVisibility(View.VISIBLE);
		}
		// Type 1 marks the leader; GONE resets recycled rows.
		if(team.getType() == 1)
		{
			teamHolder.leaderIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			teamHolder.leaderIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_train_team_user, parent, false);
		return new TeamUserViewHolder(view);
	}

	final class TeamUserViewHolder extends RecyclerView.ViewHolder
	{
		CircleAvatarView		avatarView;

		ImageView						leaderIcon;

		TextView						nameView;

		/**
		 * Set on each bind and read by the contact listener at tap time, so the call goes to the
		 * row's current member.
		 */
		TrainTeam						team;

		TextView						contactView;

		public TeamUserViewHolder(View itemView)
		{
			super(itemView);
			avatarView = (CircleAvatarView) itemView.findViewById(R.id.avatar);
			leaderIcon = (ImageView) itemView.findViewById(R.id.ImageView_Leader);
			nameView = (TextView) itemView.findViewById(R.id.TextView_Name);
			contactView = (TextView) itemView.findViewById(R.id.TextView_Contact);
			contactView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					PhoneUtils.callPhone(context,team.getMobile());
				}
			});
		}
	}
}
