/*
 * Shows a brand's product types as grid cells, followed by one full-width header row that holds a
 * banner pager and a three-column grid of document classes. Each of the three setters replaces one
 * list and rebinds the whole adapter. getItemCount and getItemViewType work out positions from
 * productTypes alone, so the header row exists even before any data arrives. applySpanSizeLookup
 * installs the span rule when the RecyclerView uses a GridLayoutManager, and it also captures the
 * width that product images are sized from. The nested holders read the outer context, brandId and
 * grayOptions, and their clicks go through ActivityNavigator.
 */
package com.pritatra.easylife.ui.brand.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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

import java.util.ArrayList;
import java.util.List;

public final class BrandDetailAdapter extends RecyclerView.Adapter
{
	private Context context;
	private String brandId;
	/**
	 * Width in pixels that product image sizes are computed from. It starts at the screen width
	 * and is replaced by the RecyclerView's own width once applySpanSizeLookup sees the view
	 * measured.
	 */
	private int itemWidth = ScreenParams.screenWidth;
	/**
	 * Gray placeholder shown while loading, on failure and for an empty URL, cached in memory and
	 * on disk. Product images and document class icons both use it.
	 */
	private DisplayImageOptions grayOptions;
	
	/**
	 * These lists are held by reference and read only at bind time. When productTypes is null, the
	 * adapter shows just the header row.
	 */
	private List<ProductTypeInfo> productTypes;
	/**
	 * Image paths for the header's banner pager, handed over unchanged each time the header is
	 * bound.
	 */
	private List<String> tags;
	private List<DocClassInfo> docClasses;
	
	public BrandDetailAdapter(Context context, String brandId)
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

	/**
	 * Makes the header row span the full grid while each product cell takes one span. It also
	 * records the current width for image sizing, so call it after the layout manager is set and
	 * again once the view has a width.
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
					// View types are layout ids, so comparing against the header layout picks out
					// the one full-width row.
					return getItemViewType(position) == R.layout.list_item_brand_detail_header ? gridLayoutManager.getSpanCount() : 1;
				}
			});
		}
		// A width of 0 means the RecyclerView has not been measured yet, so the screen width is
		// used instead.
		if(recyclerView.getWidth() > 0)
		{
			itemWidth = recyclerView.getWidth();
		} else
		{
			itemWidth = ScreenParams.screenWidth;
		}
	}
	
	/**
	 * Replaces the list and rebinds every row. A list changed in place is only picked up on the
	 * next notify.
	 */
	public void setProductTypes(List<ProductTypeInfo> productTypes)
	{
		this.productTypes = productTypes;
		notifyDataSetChanged();
	}
	
	public void setTags(List<String> tags)
	{
		this.tags = tags;
		notifyDataSetChanged();
	}
	
	public void setDocClasses(List<DocClassInfo> docClasses)
	{
		this.docClasses = docClasses;
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemCount()
	{
		// The extra position is the header row, which is counted even when productTypes is null.
		return productTypes != null ? productTypes.size() + 1 : 1;
	}
	
	// the header takes the last position, after all product cells
	@Override
	public int getItemViewType(int position)
	{
		return position + 1 < getItemCount() ? R.layout.list_item_brand_detail_cell : R.layout.list_item_brand_detail_header;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		BaseViewHolder baseViewHolder = (BaseViewHolder)viewHolder;
		// The header takes its banner and class data from the adapter's current fields on every
		// bind, so a setter's notifyDataSetChanged also refreshes both nested adapters.
		if(baseViewHolder instanceof DetailHeaderViewHolder)
		{
			((BaseViewHolder)viewHolder).adjustItemLayout();
			((DetailHeaderViewHolder) baseViewHolder).setBanners(tags);
			((DetailHeaderViewHolder)baseViewHolder).setDocClasses(docClasses);
			
		} else if(viewHolder instanceof ProductViewHolder)
		{
			ProductViewHolder productViewHolder = (ProductViewHolder) viewHolder;
			// Every cell position is below productTypes.size(), because the header holds the last
			// position.
			final ProductTypeInfo product = productTypes.get(position);
			// Writes this adapter's brandId onto the list element before binding, so the object
			// later passed to openProductList carries it.
			product.setBrandId(brandId);
			productViewHolder.bindProduct(product);
			float spanCount = 4;
			float horiSpace = DensityUtils.dpToPx(context, 6.0F);
			// Sizing assumes four columns with 6dp on each side of every cell. For example, with
			// itemWidth 1080 and 6dp = 18px: (1080 - 18*2*4)/4 = 234px, used as a square.
			float itemWidth = (this.itemWidth - horiSpace * 2 * spanCount) / spanCount;
			productViewHolder.setImageSize((int)itemWidth);
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		RecyclerView.ViewHolder viewHolder = null;
		// The view type is itself the layout id, so it is inflated directly. getItemViewType
		// returns only the two ids handled below.
		View view = LayoutInflater.from(context).inflate(viewType, parent, false);
		if(viewType == R.layout.list_item_brand_detail_header)
		{
			viewHolder = new DetailHeaderViewHolder(view);
		} else if(viewType == R.layout.list_item_brand_detail_cell)
		{
			viewHolder = new ProductViewHolder(view);
		}
		return viewHolder;
	}
	
	/**
	 * Holds the header row. Its nested adapters are created once per holder and then only have
	 * their data swapped.
	 */
	final class DetailHeaderViewHolder extends BaseViewHolder
	{
		private TextView titleView;
		private ViewPager bannerPager;
		private RecyclerView classList;
		private BannerPagerAdapter bannerAdapter;
		private DocClassAdapter classAdapter;
		
		public DetailHeaderViewHolder(View itemView)
		{
			super(itemView);
			
			titleView = (TextView) itemView.findViewById(R.id.TextView_Title);
			bannerPager = (ViewPager) itemView.findViewById(R.id.ViewPager);
			classList = (RecyclerView) itemView.findViewById(R.id.RecyclerView_Class);
			classAdapter = new DocClassAdapter();
			classList.setAdapter(classAdapter);
			// Document classes are laid out three per row inside the header.
			classList.setLayoutManager(new GridLayoutManager(context, 3));
			bannerAdapter = new BannerPagerAdapter();
			bannerPager.setAdapter(bannerAdapter);
			
			// The pager starts hidden; setBanners only updates its data and does not change
			// visibility.
			bannerPager.setVisibility(View.GONE);
		}
		
		public final void setBanners(List<String> banners)
		{
			// A null list is allowed, because getCount and setPrimaryItem check for it.
			bannerAdapter.banners = banners;
			bannerAdapter.notifyDataSetChanged();
		}
		
		public final void setDocClasses(List<DocClassInfo> docClasses)
		{
			classAdapter.docClasses = docClasses;
			classAdapter.notifyDataSetChanged();
		}
		
		final class DocClassAdapter extends RecyclerView.Adapter
		{
			/**
			 * Starts empty, but setDocClasses may replace it with null, which getItemCount
			 * handles.
			 */
			List<DocClassInfo> docClasses = new ArrayList<DocClassInfo>();
			
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
			{
				RecyclerView.ViewHolder viewHolder = null;
				View convertView = LayoutInflater.from(context).inflate(R.layout.list_item_brand_detail_class, parent, false);
				viewHolder = new DocClassViewHolder(convertView);
				return viewHolder;
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
			{
				DocClassViewHolder classViewHolder = (DocClassViewHolder) viewHolder;
				DocClassInfo docClass = docClasses.get(position);
				classViewHolder.bindDocClass(docClass);
			}

			@Override
			public int getItemCount()
			{
				return docClasses != null ? docClasses.size() : 0;
			}
			
		}
		
		final class DocClassViewHolder extends BaseViewHolder
		{
			private ImageView iconView;
			private TextView nameView;
			/**
			 * Set by bindDocClass and read by the click listener, so a click opens whichever class
			 * this recycled holder showed last.
			 */
			private DocClassInfo docClass;
			
			public DocClassViewHolder(View itemView)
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
			
			final void bindDocClass(DocClassInfo docClass)
			{
				this.docClass = docClass;
				nameView.setText(docClass.getName());
				String imageUrl = ImageUtils.toImageUrl(docClass.getCoverImg());
				ImageLoader.getInstance().displayImage(imageUrl, iconView, grayOptions);
			}
		}
		
		final class BannerPagerAdapter extends PagerAdapter
		{
			/**
			 * Starts empty and is replaced wholesale by setBanners.
			 */
			List<String> banners = new ArrayList<String>();;
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {  
			    final ImageView view = (ImageView) object;
			    container.removeView(view);
			}  
			@Override  
			public int getCount() {
				return banners != null ? banners.size() : 0;
			}  
			
			@Override  
			public Object instantiateItem(ViewGroup container, int position) {  
				// Each page is created as a bare ImageView with no image. The picture is loaded
				// only when the page becomes primary.
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				container.addView(imageView);
				
				// The layout params are read after addView because the container assigns them
				// then. Both sizes are then set to fill the page.
				ViewGroup.LayoutParams lp = imageView.getLayoutParams();
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				imageView.setLayoutParams(lp);  
		        
				return  imageView;  
			}  
			@Override  
			public boolean isViewFromObject(View view, Object object) {  
				// The page object is the ImageView itself, as returned by instantiateItem.
				return view == object;  
			}  
			  
			@Override  
			public void setPrimaryItem(ViewGroup container, int position,  
				Object object) {  
				// Skips loading when the list is null or no longer reaches this position. The call
				// passes no options, so the loader's default options apply instead of the gray
				// placeholder.
				if (banners != null && banners.size() > position)
				 {
					String imageUrl = ImageUtils.toImageUrl(banners.get(position));
					ImageView imageView = (ImageView) object;
					ImageLoader.getInstance().displayImage(imageUrl, imageView);
				}
			}
			
		}
	}
	
	/**
	 * Product cell. Its click opens the product list for the product last bound to this holder.
	 */
	final class ProductViewHolder extends BaseViewHolder
	{
		private ImageView logoView;
		private TextView nameView;
		private ProductTypeInfo product;
		public ProductViewHolder(View itemView)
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
		
		/**
		 * Makes the logo a square of the given size. It runs on every bind, since the size depends
		 * on the current itemWidth.
		 */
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
