/*
 * Feeds a RecyclerView of product search results. setProducts, addProducts and clearProducts
 * change the backing list and refresh all rows, while onBindViewHolder fills each row and tags its
 * root layout with the product's model id. The adapter itself handles clicks on that layout by
 * opening the product detail for the tagged id.
 */
package com.pritatra.easylife.ui.product.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.product.ProductInfo;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class ProductSearchAdapter extends RecyclerView.Adapter implements View.OnClickListener
{
    private Context context;
    private List<ProductInfo> products;
    private DisplayImageOptions displayOptions;

    public ProductSearchAdapter(Context context)
    {
        this.context = context;
        displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_default_product).showImageOnFail(R.drawable.ic_default_product).showImageOnLoading(R.drawable.ic_default_product).cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * Clears in place instead of dropping the reference, so later addProducts calls append to the
     * same list.
     */
    public void clearProducts(){
        if(products != null){
            products.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the caller's list itself, so later addProducts and clearProducts calls change that
     * same list; null is allowed and shows no rows.
     */
    public void setProducts(List<ProductInfo> products)
    {
        this.products = products;
        notifyDataSetChanged();
    }

    public void addProducts(List<ProductInfo> products)
    {
        // Creates a list when none is set, so loading can start with addProducts alone; a null
        // batch just triggers a refresh.
        if (this.products == null)
        {
            this.products = new ArrayList<ProductInfo>();
        }
        if (products != null)
        {
            this.products.addAll(products);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return products != null ? products.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ProductViewHolder h = (ProductViewHolder) holder;

        ProductInfo product = products.get(position);
        // The cover image path is appended to a fixed media base address.
        ImageLoader.getInstance().displayImage("http://media.example/" + product.getCoverImg(), h.coverImage, displayOptions);
        h.titleView.setText(product.getName());
        // Expects every product to carry a type, and that type to carry a brand.
        h.typeView.setText(product.getProductTypeVo().getName());
        h.brandView.setText(product.getProductTypeVo().getProductBrandVo().getName());

        // The tag is read back as a String in onClick, so a recycled row opens the product it
        // currently shows.
        h.rootLayout.setTag(product.getModelId());
    }

    @Override
    public void onClick(View v)
    {
        String id = (String) v.getTag();
        ActivityNavigator.openProductDetail(context, id);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.list_item_product, parent, false);
        ProductViewHolder holder = new ProductViewHolder(convertView);
        // One listener is set per holder at creation; binding only changes the tag.
        holder.rootLayout.setOnClickListener(this);
        return holder;
    }

    static final class ProductViewHolder extends RecyclerView.ViewHolder
    {
        private RelativeLayout rootLayout;
        private ImageView coverImage;
        private TextView titleView;
        private TextView typeView;
        private TextView brandView;

        public ProductViewHolder(View itemView)
        {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Root_View);
            coverImage = (ImageView) itemView.findViewById(R.id.ImageView_Cover);
            titleView = (TextView) itemView.findViewById(R.id.TextView_Title);
            typeView = (TextView) itemView.findViewById(R.id.TextView_TypeName);
            brandView = (TextView) itemView.findViewById(R.id.TextView_BrandName);
        }
    }
}
