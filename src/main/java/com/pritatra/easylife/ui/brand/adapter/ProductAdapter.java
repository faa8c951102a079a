/*
 * Shows products in a RecyclerView as cells with a square cover image and a name. The caller
 * supplies the screen width through setScreenWidth and the data through setProducts. Each bind
 * fills the cell and then sizes its image from that width, so three images plus spacing fit
 * across. A tap opens the product detail screen for the bound product's model id.
 */
package com.pritatra.easylife.ui.brand.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.product.ProductInfo;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.BaseViewHolder;
import com.pritatra.easylife.utils.DensityUtils;
import com.pritatra.easylife.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class ProductAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Starts at 0 and is used by every bind, so it has to be set before rows are bound.
     */
    private int screenWidth;
    private List<ProductInfo> products;
    private DisplayImageOptions displayOptions;

    public ProductAdapter(Context context) {
        this.context = context;
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.gray_placeholder)
                .showImageOnFail(R.mipmap.gray_placeholder)
                .showImageOnLoading(R.mipmap.gray_placeholder)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * Does not call notifyDataSetChanged, so rows already on screen keep their size until they are
     * bound again.
     */
    public final void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public final void setProducts(List<ProductInfo> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return products != null ? products.size() : 0;
    }

    @Override
    public final int getItemViewType(int position) {
        return R.layout.list_item_brand_cell;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductViewHolder cellViewHolder = (ProductViewHolder) holder;
        ProductInfo product = products.get(position);
        cellViewHolder.bind(product);
        // Takes 6dp times 6 off the width and splits the rest three ways. Example: at 1080px wide
        // and density 3, 6dp is 18px, (1080 − 108) / 3 = 324, so each image is 324px square.
        cellViewHolder.setImageSize((int) ((screenWidth - DensityUtils.dpToPx(context, 6) * 6.0f) / 3.0f));
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent gives the row RecyclerView layout params, so no size fixing
        // like in the doc adapters is needed.
        View view = LayoutInflater.from(context).inflate(viewType, parent, false);
        ProductViewHolder viewHolder = new ProductViewHolder(view);
        return viewHolder;
    }

    /**
     * ViewHolder
     */
    final class ProductViewHolder extends BaseViewHolder {

        private ProductInfo product;
        private ImageView imageView;
        private TextView nameView;

        public ProductViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.ImageView_Brand);
            nameView = (TextView) itemView.findViewById(R.id.TextView_Brand);

            // setBackground exists from API 16 (JELLY_BEAN), and older devices use
            // setBackgroundDrawable. Both remove the view's background.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                imageView.setBackground(null);
            } else {
                imageView.setBackgroundDrawable(null);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the model id of the product bound to this row at tap time.
                    ActivityNavigator.openProductDetail(context, product.getModelId());
                }
            });
        }

        final void setImageSize(int dimen) {
            // Changes the image view's existing params in place and sets them back so the new
            // width and height are laid out.
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.width = dimen;
            lp.height = dimen;
            imageView.setLayoutParams(lp);
        }

        final void bind(ProductInfo product) {
            this.product = product;

            nameView.setText(product.getName());
            // ImageUtils turns the cover image value into a URL. The gray placeholder shows until
            // the image loads, and also on an empty URL or a failure.
            String url = ImageUtils.toImageUrl(product.getCoverImg());
            ImageLoader.getInstance().displayImage(url, imageView, displayOptions);
        }
    }
}
