/*
 * Lists an order's products, each with a brand-and-name line and up to three photo slots. Tapping
 * a photo opens a photo pager over all of that product's photos, starting at the tapped slot's
 * index, which is kept in the view's tag.
 */
package com.pritatra.easylife.ui.job.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.file.PhotoPagerInfo;
import com.pritatra.easylife.data.entity.job.OrderProductFileInfo;
import com.pritatra.easylife.data.entity.job.OrderProductInfo;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class ProductAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<OrderProductInfo> products;
    /**
     * RGB_565 uses two bytes per pixel and no alpha, half the bitmap memory of ARGB_8888.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.gray_placeholder)
            .showImageOnFail(R.mipmap.gray_placeholder)
            .showImageOnLoading(R.mipmap.gray_placeholder)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public ProductAdapter(Context context) {
        this.context = context;
    }

    public void setProducts(List<OrderProductInfo> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductViewHolder vh = (ProductViewHolder) holder;
        OrderProductInfo product = products.get(position);
        vh.bind(product);
        // Forces full width. Rows are inflated without a parent, so the first bind of a row finds
        // no params and creates them.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) vh.itemView.getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            vh.itemView.setLayoutParams(params);
        } else {
            params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT);
            vh.itemView.setLayoutParams(params);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_job_product_business, null);
        return new ProductViewHolder(itemView);
    }

    final class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView modelView;
        private ImageView photoView1;
        private ImageView photoView2;
        private ImageView photoView3;

        /**
         * The product last bound to this holder, read by onClick to build the pager list.
         */
        private OrderProductInfo product;

        public ProductViewHolder(View itemView) {
            super(itemView);
            modelView = (TextView) itemView.findViewById(R.id.TextView_Model);
            photoView1 = (ImageView) itemView.findViewById(R.id.ImageView_1);
            photoView2 = (ImageView) itemView.findViewById(R.id.ImageView_2);
            photoView3 = (ImageView) itemView.findViewById(R.id.ImageView_3);

            photoView1.setTag(0);
            photoView2.setTag(1);
            photoView3.setTag(2);

            photoView1.setOnClickListener(this);
            photoView2.setOnClickListener(this);
            photoView3.setOnClickListener(this);
        }

        public void bind(OrderProductInfo product) {
            this.product = product;
            String productName = this.product.getProductBrandName() + " / " + this.product.getProductName();
            modelView.setText(productName);

            ImageView[] imageViews = new ImageView[]{photoView1, photoView2, photoView3};
            List<OrderProductFileInfo> photoList = product.getOrderProductFilesList();
            if (photoList == null) {
                photoList = new ArrayList<>();
            }
            // There are exactly three slots. A product with two photos shows slots 0 and 1 and
            // hides slot 2. Photos past the third have no slot here, but the pager still receives
            // them.
            for (int i = 0; i < 3; i++) {
                ImageView photoView = imageViews[i];
                photoView.setTag(i);
                if (i < photoList.size()) {
                    photoView.setVisibility(View.VISIBLE);
                    OrderProductFileInfo photoInfo = photoList.get(i);
                    // Thumbnails go through ImageUtils.toImageUrl before loading.
                    String url = ImageUtils.toImageUrl(photoInfo.getUrl());
                    ImageLoader.getInstance().displayImage(url, photoView, imageOptions);
                } else {
                    // INVISIBLE keeps the slot's space, so the shown photos stay where they are.
                    photoView.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            List<String> imageUrls = new ArrayList<String>();
            List<OrderProductFileInfo> photoList = product.getOrderProductFilesList();
            if (photoList != null) {
                for (OrderProductFileInfo photo : photoList) {
                    // The pager gets the stored URLs as they are, not the toImageUrl form used for
                    // the thumbnails.
                    imageUrls.add(photo.getUrl());
                }
            }
            // The slot index from the tag becomes the pager's start position. A tapped slot is
            // visible only when that index is within the photo list.
            int position = (int) v.getTag();
            PhotoPagerInfo pager = new PhotoPagerInfo();
            pager.setPhotoList(imageUrls);
            ActivityNavigator.openPhotoPager(context, pager, position);
        }
    }
}
