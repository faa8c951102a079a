/*
 * Shows an order's products as rows with a cover image, a name and a brand/type line, serving as
 * the nested list inside a job order row. setClickListener must come before holders are created,
 * because each holder copies the listener onto its item view only in its constructor. setProducts
 * replaces the list and refreshes the rows.
 */
package com.pritatra.easylife.ui.job.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.job.OrderProductInfo;
import com.pritatra.easylife.utils.ImageUtils;
import com.pritatra.easylife.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class JobOrderProductAdapter extends RecyclerView.Adapter {

  private Context context;
  private List<OrderProductInfo> products;
  private int type;
  private View.OnClickListener clickListener;

  /**
   * A gray placeholder stands in for an empty URL, a failed load and a load in progress, and
   * images are cached in memory and on disk.
   */
  private DisplayImageOptions displayOptions;

  public JobOrderProductAdapter(Context context) {
    super();
    this.context = context;
    this.displayOptions =
        new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.gray_placeholder)
            .showImageOnFail(R.mipmap.gray_placeholder)
            .showImageOnLoading(R.mipmap.gray_placeholder)
            .cacheInMemory(true).cacheOnDisk(true).build();
  }

  public void setType(int type) {
    this.type = type;
  }

  /**
   * Only holders created after this call get the listener. Holders created earlier keep the value
   * current at their creation, which is null if none was set.
   */
  public void setClickListener(View.OnClickListener clickListener) {
    this.clickListener = clickListener;
  }

  public void setProducts(List<OrderProductInfo> products) {
    this.products = products;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return products != null ? products.size() : 0;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    ProductViewHolder viewHolder = (ProductViewHolder) holder;
    viewHolder.bind(products.get(position));

    // onCreateViewHolder inflates with no parent, so the item view may lack LayoutParams. This
    // step sets the width to match the parent, or creates match-width, wrap-height params when
    // none exist.
    RecyclerView.LayoutParams layoutParams;
    layoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
    if (layoutParams != null) {
      layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
      viewHolder.itemView.setLayoutParams(layoutParams);
    } else {
      layoutParams =
          new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      viewHolder.itemView.setLayoutParams(layoutParams);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The null root means attributes on the layout's root that depend on a parent are not applied
    // here; onBindViewHolder makes up for this by setting width.
    View view =
        LayoutInflater.from(context).inflate(R.layout.list_item_job_order_product, null);
    return new ProductViewHolder(view);
  }

  final class ProductViewHolder extends RecyclerView.ViewHolder {

    private ImageView photoView;
    private TextView modelView;
    private TextView brandView;
    private OrderProductInfo product;

    public ProductViewHolder(View itemView) {
      super(itemView);
      photoView = (ImageView) itemView.findViewById(R.id.ImageView_Photo);
      modelView = (TextView) itemView.findViewById(R.id.TextView_Model);
      brandView = (TextView) itemView.findViewById(R.id.TextView_Brand);
      itemView.setOnClickListener(clickListener);
    }

    public void bind(OrderProductInfo product) {
      this.product = product;
      modelView.setText(product.getProductName());
      brandView.setText(product.getProductBrandName());
      // When the type name is not blank, the line reads brand, then " / ", then type; otherwise it
      // shows the brand alone.
      if (!StringUtils.isBlank(product.getProductTypeName())) {
        brandView.setText(product.getProductBrandName() + " / " + product.getProductTypeName());
      } else {
        brandView.setText(product.getProductBrandName());
      }
      // ImageUtils.toImageUrl turns the stored cover path into the URL passed to the loader.
      String url = ImageUtils.toImageUrl(product.getProductCoverImg());
      ImageLoader.getInstance().displayImage(url, photoView, displayOptions);
    }
  }
}
