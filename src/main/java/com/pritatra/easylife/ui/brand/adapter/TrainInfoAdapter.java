/*
 * Binds a list of training entries to RecyclerView rows showing date, place, title, capacity,
 * cover image and status, and a tap on a row opens TrainInfoActivity with that entry's id and the
 * adapter's type. The type fixed at construction decides, for every row, whether a nested
 * horizontal team list and a sign-in count appear. setTrainInfos swaps in a new list and redraws
 * all rows. Each bind fills the row's views from one entry and then forces the row to full width.
 */
package com.pritatra.easylife.ui.brand.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.train.TrainInfo;
import com.pritatra.easylife.ui.BaseViewHolder;
import com.pritatra.easylife.ui.brand.TrainInfoActivity;
import com.pritatra.easylife.utils.DateUtils;
import com.pritatra.easylife.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class TrainInfoAdapter extends RecyclerView.Adapter
{
	private Context	              context;
	private List<TrainInfo>			trainInfos;
	/**
	 * One default banner covers an empty URI, a failed load and the loading state; images are
	 * cached in both memory and disk.
	 */
	private DisplayImageOptions	imageOptions	= new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.banner_default).showImageOnFail(R.mipmap.banner_default)
.showImageOnLoading(R.mipmap.banner_default).cacheInMemory(true).cacheOnDisk(true).build();
	/**
	 * Fixed per adapter; value 2 turns on the team list and sign-in count in every row, and it is
	 * passed on as "train_type" when a row is tapped.
	 */
	private int type;

	public TrainInfoAdapter(Context context,int type)
	{
		this.context = context;
		this.type = type;
	}

	/**
	 * Keeps the given list reference; a null list shows as zero rows.
	 */
	public void setTrainInfos(List<TrainInfo> trainNews)
	{
		this.trainInfos = trainNews;
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemCount()
	{
		return trainInfos != null ? trainInfos.size() : 0;
	}

	/**
	 * The cast holds because onCreateViewHolder only builds TrainInfoViewHolder; data is bound
	 * first, then the width is fixed.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		((TrainInfoViewHolder) holder).bindTrainInfo(trainInfos.get(position));
		((TrainInfoViewHolder) holder).adjustItemLayout();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Inflated without a parent, so the root's XML layout params are not applied;
		// adjustItemLayout is what gives the row a full width.
		View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_brand_train, null);
		return new TrainInfoViewHolder(itemView);
	}

	final class TrainInfoViewHolder extends BaseViewHolder
	{
		private ImageView			     photoView;
		private TextView					   dateView;
		private TextView					   titleView;
		private RecyclerView				 recyclerView;
		private TrainTeamAdapter		 teamAdapter;
		private TextView					   signInView;
		private TextView					   cityView;
		private TextView				     userNumberView;
		private TextView					   closedView;
		/**
		 * The last entry bound to this holder, read by the click listener at tap time, so a
		 * recycled row opens its current entry; it is null before the first bind.
		 */
		private TrainInfo						 trainInfo;

		public TrainInfoViewHolder(View itemView)
		{
			super(itemView);
			photoView = (ImageView) itemView.findViewById(R.id.ImageView_Photo);
			dateView = (TextView) itemView.findViewById(R.id.TextView_Date);
			titleView = (TextView) itemView.findViewById(R.id.TextView_Title);
			recyclerView = (RecyclerView) itemView.findViewById(R.id.RecyclerView);
			signInView = (TextView) itemView.findViewById(R.id.TextView_SignIn);
			cityView = (TextView) this.itemView.findViewById(R.id.TextView_City);
			userNumberView = (TextView) this.itemView.findViewById(R.id.TextView_User_Number);
			closedView = (TextView) this.itemView.findViewById(R.id.TextView_Closed);
			this.itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(context, TrainInfoActivity.class);
					intent.putExtra("train_id", trainInfo.getTrainId());
					intent.putExtra("train_type", type);
					context.startActivity(intent);
				}
			});
			// Each holder gets its own horizontal list and TrainTeamAdapter once, and later binds
			// only swap that adapter's data.
			recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
			teamAdapter = new TrainTeamAdapter(context);
			recyclerView.setAdapter(teamAdapter);
		}

		/**
		 * A row with existing params only has its width overwritten and keeps its height; a row
		 * without params gets new ones, full width and wrap-content height.
		 */
		@Override
		public void adjustItemLayout()
		{
			RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
			if(layoutParams != null)
			{
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				itemView.setLayoutParams(layoutParams);
			}
			else
			{
				layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				itemView.setLayoutParams(layoutParams);
			}
		}

		final void bindTrainInfo(TrainInfo trainInfo)
		{
			this.trainInfo = trainInfo;
			dateView.setText(DateUtils.formatDate(trainInfo.getTrainDate(), "yyyy-MM-dd"));
			cityView.setText(trainInfo.getPlaceName());
			titleView.setText(trainInfo.getName());
			// The capacity is wrapped in fixed text, e.g. totalNumber 30 gives "限30人".
			userNumberView.setText("限" + trainInfo.getTotalNumber() + "人");
			String url = ImageUtils.toImageUrl(trainInfo.getCoverImg());
			ImageLoader.getInstance().displayImage(url, photoView, imageOptions);

			if(type == 2)
			{
				recyclerView.setVisibility(View.VISIBLE);
				signInView.setVisibility(View.VISIBLE);
				// Shows signed against capacity, e.g. signNumber 12 and totalNumber 30 give
				// "12/30".
				signInView.setText(trainInfo.getSignNumber()+"/"+trainInfo.getTotalNumber());
				teamAdapter.setTeams(trainInfo.getTrainTeamVoList());
			}
			else
			{
				// The team adapter is not refreshed here, so a hidden list keeps whatever data it
				// last held.
				recyclerView.setVisibility(View.GONE);
				signInView.setVisibility(View.GONE);
			}

			// Statuses 1 and 2 both show the closed label with the same title color and differ
			// only in its text.
			if(trainInfo.getStatus() == 1)
			{
				//结束
				closedView.setVisibility(View.VISIBLE);
				closedView.setText("已结束");
				titleView.setTextColor(0xff9099aa);
			}
			else if(trainInfo.getStatus() == 2)
			{
				//签满
				closedView.setText("已满员");
				closedView.setVisibility(View.VISIBLE);
				titleView.setTextColor(0xff9099aa);
			}
			else
			{
				// The reset is needed because holders are recycled; without it a row reused from a
				// status 1 or 2 entry would keep the label and title color.
				closedView.setVisibility(View.GONE);
				titleView.setTextColor(0xff303641);
			}
		}

	}
}
