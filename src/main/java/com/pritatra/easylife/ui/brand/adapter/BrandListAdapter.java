/*
 * Builds a flat list of rows for a brand screen: a title header, one grid cell for each brand
 * whose knowOpen flag is 1, then one full-width row for each training with a non-null id.
 * setBrandList and updateItems both rebuild items from the stored lists, so each keeps the other's
 * last value and either can be called first. The items list drives the count, the view types and
 * binding. View types are layout ids, which applySpanSizeLookup reuses to make header and training
 * rows span the whole grid. setScreenWidth supplies the width that brand logos are sized from.
 */
package com.pritatra.easylife.ui.brand.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.product.BrandInfo;
import com.pritatra.easylife.data.entity.train.TrainInfo;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.BaseViewHolder;
import com.pritatra.easylife.ui.brand.BrandDetailActivity;
import com.pritatra.easylife.utils.DateUtils;
import com.pritatra.easylife.utils.DensityUtils;
import com.pritatra.easylife.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class BrandListAdapter extends RecyclerView.Adapter
{
	/**
	 * One row. layoutId is both the view type and the layout to inflate, and data holds the
	 * matching title String, BrandInfo or TrainInfo.
	 */
	final class ListItem
	{
		int layoutId;
		Object data;
	}
	
	private Context context;
	/**
	 * The last lists received, kept so that a call carrying only one of them can rebuild the rows
	 * with the other.
	 */
	private List<BrandInfo> brandList;
	private List<TrainInfo> trainList;
	/**
	 * The rows actually shown, rebuilt on each update. Adapter positions index into this list.
	 */
	private List<ListItem> items = new ArrayList<ListItem>();
	/**
	 * Stays 0 until setScreenWidth is called; brand logo sizes are computed from it.
	 */
	private int screenWidth;
	
	private DisplayImageOptions whitePlaceholderOptions;
	/**
	 * Banner-default placeholder used for training cover images.
	 */
	private DisplayImageOptions bannerOptions;
	
	public BrandListAdapter(Context context)
	{
		this.context = context;
		this.whitePlaceholderOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.white_placeholder)
				.showImageOnFail(R.mipmap.white_placeholder)
				.showImageOnLoading(R.mipmap.white_placeholder)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		this.bannerOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.banner_default)
				.showImageOnFail(R.mipmap.banner_default)
				.showImageOnLoading(R.mipmap.banner_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
 	}
	
	public void setScreenWidth(int screenWidth)
	{
		this.screenWidth = screenWidth;
		notifyDataSetChanged();
	}
	
	/**
	 * Header and training rows fill every span, and brand cells take one span each.
	 */
	public void applySpanSizeLookup(RecyclerView recyclerView)
	{
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if(layoutManager instanceof GridLayoutManager)
		{
			final GridLayoutManager gridLayoutManager = (GridLayoutManager)layoutManager;
			gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				
				@Override
				public int getSpanSize(int position)
				{
					// Positions outside items fall through to a single span instead of failing on
					// items.get.
					if(position < items.size())
					{
						ListItem listItem = items.get(position);
						if(listItem.layoutId == R.layout.list_item_brand_header)
						{
							return gridLayoutManager.getSpanCount();
						} else if(listItem.layoutId == R.layout.list_item_brand_train)
						{
							return gridLayoutManager.getSpanCount();
						}
					}
					
					return 1;
				}
			});
		}
	}
	
	/**
	 * Rows are rebuilt with the trainings already held.
	 */
	public void setBrandList(List<BrandInfo> brandList)
	{
		this.brandList = brandList;
		updateItems(trainList);
	}
	
	/**
	 * Clears and refills items in a fixed order (header, brands, trainings), then notifies. A null
	 * brandList drops the header and brands, and a null trainList drops the trainings.
	 */
	public void updateItems(List<TrainInfo> trainList)
	{
		this.trainList = trainList;
		
		items.clear();
		
		// The header is added whenever brandList is non-null, even if no brand passes the filter
		// below.
		if(brandList != null)
		{
			ListItem listItem = new ListItem();
			listItem.layoutId = R.layout.list_item_brand_header;
			listItem.data = "品牌专区";
			items.add(listItem);

			for(BrandInfo brandInfo : brandList)
			{
				// Only brands whose knowOpen equals 1 become cells; the rest are left out of
				// items.
				if(brandInfo.getKnowOpen() == 1)
				{
					listItem = new ListItem();
					listItem.layoutId = R.layout.list_item_brand_cell;
					listItem.data = brandInfo;
					items.add(listItem);
				}
			}
		}
		
		if(this.trainList != null)
		{
			ListItem listItem = new ListItem();
			
			for(TrainInfo trainInfo : this.trainList)
			{
				// Trainings without an id get no row.
				if(trainInfo.getTrainId() == null)
				{
					continue;
				}
				
				listItem = new ListItem();
				listItem.layoutId = R.layout.list_item_brand_train;
				listItem.data = trainInfo;
				items.add(listItem);
			}
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemCount()
	{
		return items.size();
	}
	
	@Override
	public int getItemViewType(int position)
	{
		return items.get(position).layoutId;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		BaseViewHolder baseViewHolder = (BaseViewHolder)viewHolder;
		// The row and the holder agree because both come from the same layoutId at this position.
		ListItem listItem = items.get(position);
		if(viewHolder instanceof HeaderViewHolder)
		{
			String title = (String) listItem.data;
			((HeaderViewHolder)baseViewHolder).bindTitle(title);
			baseViewHolder.adjustItemLayout();
		} else if(baseViewHolder instanceof BrandViewHolder)
		{
			BrandInfo brandInfo = (BrandInfo)listItem.data;
			((BrandViewHolder)baseViewHolder).bindBrand(brandInfo);
			float spanCount = 3;
			float horiSpace = DensityUtils.dpToPx(context, 6.0F);
			// Sizing assumes three columns with 6dp on each side of every cell. For example,
			// screenWidth 1080 and 6dp = 18px give (1080 - 18*2*3)/3 = 324px.
			float itemWidth = (screenWidth - horiSpace * 2 * spanCount) / spanCount;
			((BrandViewHolder)baseViewHolder).setImageSize((int)itemWidth);
			baseViewHolder.adjustItemLayout();
		} else if(viewHolder instanceof TrainViewHolder)
		{
			TrainInfo trainInfo = (TrainInfo) listItem.data;
			((TrainViewHolder)baseViewHolder).bindTrain(trainInfo);
			baseViewHolder.adjustItemLayout();
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		RecyclerView.ViewHolder viewHolder = null;
		// The view type is the layout id, so it is inflated directly and then matched to its
		// holder.
		View view = LayoutInflater.from(context).inflate(viewType, parent, false);
		if(viewType == R.layout.list_item_brand_header)
		{
			viewHolder = new HeaderViewHolder(view);
		} else if(viewType == R.layout.list_item_brand_cell)
		{
			viewHolder = new BrandViewHolder(view);
		} else if(viewType == R.layout.list_item_brand_train)
		{
			viewHolder = new TrainViewHolder(view);
		}
		return viewHolder;
	}
	
	final class HeaderViewHolder extends BaseViewHolder
	{
		private TextView titleView;

		public HeaderViewHolder(View itemView)
		{
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.TextView_Title);
		}
		
		final void bindTitle(String title)
		{
			titleView.setText(title);
		}
		
	}
	
	final class BrandViewHolder extends BaseViewHolder
	{
		private ImageView logoView;
		private TextView nameView;
		private BrandInfo brand;

		public BrandViewHolder(View itemView)
		{
			super(itemView);
			logoView = (ImageView) itemView.findViewById(R.id.ImageView_Brand);
			nameView = (TextView) itemView.findViewById(R.id.TextView_Brand);
			itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(context, BrandDetailActivity.class);
					// Passing an object to putExtra requires BrandInfo to be Serializable or
					// Parcelable. It travels under the key brand_info.
					intent.putExtra("brand_info", brand);
					context.startActivity(intent);
				}
			});
		}

		final void setImageSize(int size)
		{
			ViewGroup.LayoutParams layoutParams = logoView.getLayoutParams();
			layoutParams.width = size;
			layoutParams.height = size;
			logoView.setLayoutParams(layoutParams);
		}
		
		final void bindBrand(BrandInfo brand)
		{
			this.brand = brand;
			nameView.setText(brand.getBrandName());
			String logoUrl = ImageUtils.toImageUrl(brand.getLogo());
			ImageLoader.getInstance().displayImage(logoUrl, logoView, whitePlaceholderOptions);
		}
	}
	
	final class TrainViewHolder extends BaseViewHolder
	{
		/**
		 * Set by bindTrain and read by the click listener to open this row's training.
		 */
		private TrainInfo trainInfo;
		private ImageView coverImageView;
		private TextView dateView;
		private TextView titleView;
		private TextView userNumberView;
		private TextView cityView;
		private TextView closedView;
		
		public TrainViewHolder(View itemView)
		{
			super(itemView);
			coverImageView = (ImageView) itemView.findViewById(R.id.ImageView_Photo);
			dateView = (TextView) itemView.findViewById(R.id.TextView_Date);
			titleView = (TextView) itemView.findViewById(R.id.TextView_Title);
			userNumberView = (TextView) itemView.findViewById(R.id.TextView_User_Number);
			cityView = (TextView) itemView.findViewById(R.id.TextView_City);
			closedView = (TextView) itemView.findViewById(R.id.TextView_Closed);
			itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					ActivityNavigator.openTrainDetail(context, trainInfo);
				}
			});
		}
		
		final void bindTrain(TrainInfo trainInfo)
		{
			this.trainInfo = trainInfo;
			// The training date is formatted as year-month-day.
			dateView.setText(DateUtils.formatDate(trainInfo.getTrainDate(), "yyyy-MM-dd"));
			cityView.setText(trainInfo.getPlaceName());
			titleView.setText(trainInfo.getName());
			// The total number of places is wrapped in a fixed label.
			userNumberView.setText("限"+trainInfo.getTotalNumber() + "人");
			final String imageUrl = ImageUtils.toImageUrl(trainInfo.getCoverImg());
			ImageLoader.getInstance().displayImage(imageUrl, coverImageView, bannerOptions);
			// Status 1 and status 2 each show the closed label with its own text and grey out the
			// title. Any other status hides the label and restores the dark title color, which a
			// recycled holder needs after it has shown a closed training.
			if(trainInfo.getStatus() == 1)
			{
				closedView.setVisibility(View.VISIBLE);
				closedView.setText("已结束");
				titleView.setTextColor(0xff9099aa);
				
			} else if(trainInfo.getStatus() == 2)
			{
				closedView.setText("已满员");
				closedView.setVisibility(View.VISIBLE);
				titleView.setTextColor(0xff9099aa);
			} else
			{
				closedView.setVisibility(View.GONE);
				titleView.setTextColor(0xff303641);
			}
		}
	}
}
