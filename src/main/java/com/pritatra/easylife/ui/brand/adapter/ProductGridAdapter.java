/*
 * Shows a brand's product types followed by its document classes in one grid. Positions below
 * productCount are product cells, and the rest are document class cells offset by productCount.
 * Each setter stores its list together with its size and then refreshes the adapter. getItemCount
 * and getItemViewType read only those cached sizes. applySpanSizeLookup gives products 3 spans and
 * document classes 4, and it captures the width used to size the square images. Clicks open
 * product or document lists through ActivityNavigator.
 */
package com.pritatra.easylife.ui.brand.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.product.DocClassInfo;
import com.pritatra.easylife.data.entity.product.ProductTypeInfo;
import com.pritatra.easylife.global.ScreenParams;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.BaseViewHolder;
import com.pritatra.easylife.utils.DensityUtils;
import com.pritatra.easylife.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class ProductGridAdapter extends RecyclerView.Adapter 
{
	private Context context;
	private String brandId;
	/**
	 * Width in pixels that both cell kinds size their images from. It is replaced by the
	 * RecyclerView's width once that width is known.
	 */
	private int itemWidth = ScreenParams.screenWidth;
	/**
	 * Cached sizes of the two lists, changed only by the setters. A list changed in place needs
	 * its setter called again to keep the count and the binding in step.
	 */
	private int productCount = 0;
	private int docClassCount = 0;
	private DisplayImageOptions grayOptions;
	
	private List<ProductTypeInfo> productTypes;
	private List<DocClassInfo> docClasses;
	
	public ProductGridAdapter(Context context, String brandId)
	{
		this.context = context;
		this.brandId = brandId;
		this.grayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.gray_placeholder)
				.showImageOnFail(R.mipmap.gray_placeholder)
				.showImageOnLoading(R.mipmap.gray_placeholder)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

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
					// On a 12-span grid these spans give four products and three document classes
					// per row, matching the column counts used in onBindViewHolder.
					return getItemViewType(position) == R.layout.list_item_brand_detail_class ? 4 
							: (getItemViewType(position) == R.layout.list_item_brand_detail_cell ? 3 
									: gridLayoutManager.getSpanCount());
				}
			});
		}
		// A width of 0 means the view is not measured yet, so the screen width is used.
		if(recyclerView.getWidth() > 0)
		{
			itemWidth = recyclerView.getWidth();
		} else
		{
			itemWidth = ScreenParams.screenWidth;
		}
	}
	
	public void setProductTypes(List<ProductTypeInfo> productTypes)
	{
		this.productTypes = productTypes;
		if(this.productTypes != null)
		{
			this.productCount = productTypes.size();
		} else
		{
			this.productCount = 0;
		}
		notifyDataSetChanged();
	}
	
	public void setDocClasses(List<DocClassInfo> docClasses)
	{
		this.docClasses = docClasses;
		if(this.docClasses != null)
		{
			this.docClassCount = docClasses.size();
		} else
		{
			this.docClassCount = 0;
		}
		notifyDataSetChanged();
	}
	@Override
	public int getItemCount()
	{
		// Either list may be null, which counts as 0.
		return productCount + docClassCount;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		// For example, with 5 products and 3 classes, positions 0 to 4 are product cells and 5 to
		// 7 are class cells.
		return position < productCount ? R.layout.list_item_brand_detail_cell : R.layout.list_item_brand_detail_class;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		BaseViewHolder baseViewHolder = (BaseViewHolder)viewHolder;
		if(baseViewHolder instanceof DocClassGridViewHolder)
		{
			DocClassGridViewHolder classViewHolder = ((DocClassGridViewHolder)baseViewHolder);
			// Subtracting productCount turns the grid position into an index into docClasses. For
			// example, position 6 with 5 products reads docClasses.get(1).
			DocClassInfo docClass = docClasses.get(position - productCount);
			classViewHolder.bindDocClass(docClass);
			float spanCount = 3;
			float horiSpace = DensityUtils.dpToPx(context, 6.0F);
			// Three columns, with spacing counted for one column more. With itemWidth 1080 and 6dp
			// = 18px: (1080 - 18*2*4)/3 = 312px.
			float itemWidth = (this.itemWidth - horiSpace * 2 * (spanCount + 1)) / spanCount;
			classViewHolder.setImageSize((int)itemWidth);
		} else if(viewHolder instanceof ProductGridViewHolder)
		{
			ProductGridViewHolder productViewHolder = ((ProductGridViewHolder)baseViewHolder);
			final ProductTypeInfo product = productTypes.get(position);
			// Writes brandId onto the product so that openProductList receives it.
			product.setBrandId(brandId);
			productViewHolder.bindProduct(product);
			float spanCount = 4;
			float horiSpace = DensityUtils.dpToPx(context, 6.0F);
			// Four columns with the same spacing: (1080 - 144)/4 = 234px at those numbers.
			float itemWidth = (this.itemWidth - horiSpace * 2 * spanCount) / spanCount;
			productViewHolder.setImageSize((int)itemWidth);
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		RecyclerView.ViewHolder viewHolder = null;
		View view = LayoutInflater.from(context).inflate(viewType, parent, false);
		// The view type is the layout id, inflated directly and matched to its holder here.
		if(viewType == R.layout.list_item_brand_detail_class)
		{
			viewHolder = new DocClassGridViewHolder(view);
		} else if(viewType == R.layout.list_item_brand_detail_cell)
		{
			viewHolder = new ProductGridViewHolder(view);
		}
		return viewHolder;
	}
	
	final class DocClassGridViewHolder extends BaseViewHolder
	{
		private ImageView iconView;
		private TextView nameView;
		/**
		 * Set by bindDocClass and read by the click listener, so a click follows the class this
		 * recycled holder showed last.
		 */
		private DocClassInfo docClass;
		
		public DocClassGridViewHolder(View itemView)
		{
			super(itemView);
			iconView = (ImageView) itemView.findViewById(R.id.ImageView_Icon);
			nameView = (TextView) itemView.findViewById(R.id.TextView_Name);
			itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					ActivityNavigator.openDocList(context, docClass.getDocumentClassificationId(), docClass.getName());
				}
			});
		}
		
		/**
		 * Makes the icon a square of the given size, recomputed on every bind from the current
		 * itemWidth.
		 */
		final void setImageSize(int size)
		{
			ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
			layoutParams.width = size;
			layoutParams.height = size;
			iconView.setLayoutParams(layoutParams);
		}
		
		final void bindDocClass(DocClassInfo docClass)
		{
			this.docClass = docClass;
			nameView.setText(docClass.getName());
			String imageUrl = ImageUtils.toImageUrl(docClass.getCoverImg());
			ImageLoader.getInstance().displayImage(imageUrl, iconView, grayOptions);
		}
	}
	
	final class ProductGridViewHolder extends BaseViewHolder
	{
		private ImageView logoView;
		private TextView nameView;
		private ProductTypeInfo product;
		public ProductGridViewHolder(View itemView)
		{
			super(itemView);
			logoView = (ImageView) itemView.findViewById(R.id.ImageView_Brand);
			nameView = (TextView) itemView.findViewById(R.id.TextView_Brand);
			itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					ActivityNavigator.openProductList(context, product);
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
		
		final void bindProduct(ProductTypeInfo product)
		{
			this.product = product;
			nameView.setText(product.getName());
			final String imageUrl = ImageUtils.toImageUrl(product.getCoverImg());
			ImageLoader.getInstance().displayImage(imageUrl, logoView, grayOptions);
		}
	}
}
