/*
 * Lists job orders as RecyclerView rows, and each row holds its own nested JobOrderProductAdapter
 * for the order's products. Tapping a row, or any product inside it, opens that order's job detail
 * through ActivityNavigator and passes the clickable flag given at construction. setOrders
 * supplies the list, addOrders grows it and clear empties it. clearMessage turns off the unread
 * dot for one order id. Each holder keeps the order it was last bound to, so its click handlers
 * open the order it currently shows even after recycling.
 */
package com.pritatra.easylife.ui.job.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.job.JobListInfo;
import com.pritatra.easylife.data.entity.job.JobOrderMode;
import com.pritatra.easylife.data.entity.job.JobOrderStatusServant;
import com.pritatra.easylife.data.entity.job.JobOrderType;
import com.pritatra.easylife.data.entity.job.OrderCustomer;
import com.pritatra.easylife.data.entity.job.OrderSpace;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class JobOrderAdapter extends RecyclerView.Adapter {

  private Context context;
  private List<JobListInfo> orders;
  /**
   * Nothing in binding reads this flag; it is only forwarded to openJobDetail on each tap.
   */
  private boolean clickable;

  public JobOrderAdapter(Context context, boolean clickable) {
    super();
    this.context = context;
    this.clickable = clickable;
  }

  /**
   * Empties the held list in place, so a list passed to setOrders is emptied for its caller too.
   */
  public void clear() {
    if (orders != null) {
      orders.clear();
    }
    notifyDataSetChanged();
  }

  /**
   * Sets hasMessage back to 0 on every order with this id whose flag is 1. The view refreshes only
   * when at least one order changed, so a repeated call redraws nothing.
   */
  public void clearMessage(String orderId) {
    if (orders == null || orders.isEmpty()) {
      return;
    }
    boolean update = false;
    for (JobListInfo itr : orders) {
      if (itr.getOrderId().equals(orderId) && itr.getHasMessage() == 1) {
        itr.setHasMessage(0);
        update = true;
      }
    }
    if (update) {
      notifyDataSetChanged();
    }
  }

  /**
   * Keeps the caller's list reference, which clear and addOrders later change in place.
   */
  public void setOrders(List<JobListInfo> orders) {
    this.orders = orders;
    notifyDataSetChanged();
  }

  /**
   * Creates the list on first use and appends to it. A null argument only refreshes the view.
   */
  public void addOrders(List<JobListInfo> orders) {
    if (this.orders == null) {
      this.orders = new ArrayList<>();
    }
    if (orders != null) {
      this.orders.addAll(orders);
    }
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return orders != null ? orders.size() : 0;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    JobOrderViewHolder viewHolder = (JobOrderViewHolder) holder;
    viewHolder.bind(orders.get(position));
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View itemView = inflater.inflate(R.layout.list_item_job_order, parent, false);
    return new JobOrderViewHolder(itemView);
  }

  /**
   * This is an inner (non-static) class so that its click listeners can read the adapter's context
   * and clickable fields.
   */
  final class JobOrderViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private TextView typeView;
    private TextView statusView;
    private TextView addressView;
    private TextView payingView;
    private TextView coinView;
    private TextView addView;
    private TextView dateView;
    private RecyclerView productsView;
    private TextView productsCountView;
    private JobOrderProductAdapter productAdapter;
    private ImageView dotView;
    private ImageView extraView;
    /**
     * bind updates this field and the click listeners read it at tap time, so a recycled holder
     * opens the order it now shows, not the one it was created for.
     */
    private JobListInfo order;

    public JobOrderViewHolder(View itemView) {
      super(itemView);
      titleView = (TextView) itemView.findViewById(R.id.TextView_Name);
      typeView = (TextView) itemView.findViewById(R.id.TextView_Type);
      statusView = (TextView) itemView.findViewById(R.id.TextView_Status);
      productsView = (RecyclerView) itemView.findViewById(R.id.RecyclerView_Products);
      productsCountView = (TextView) itemView.findViewById(R.id.TextView_Products);
      addressView = (TextView) itemView.findViewById(R.id.TextView_Address);
      payingView = (TextView) itemView.findViewById(R.id.TextView_Paying);
      coinView = (TextView) itemView.findViewById(R.id.TextView_Coin);
      addView = (TextView) itemView.findViewById(R.id.TextView_Add);
      dateView = (TextView) itemView.findViewById(R.id.TextView_Date);
      dotView = (ImageView) itemView.findViewById(R.id.ImageView_Dot);
      extraView = (ImageView) itemView.findViewById(R.id.ImageView_Extra);

      itemView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          ActivityNavigator.openJobDetail(context, order, clickable);
        }
      });

      // The product adapter is created once per holder and reused across binds. Its click listener
      // matches the row's, so tapping a product opens the whole order's detail.
      productAdapter = new JobOrderProductAdapter(context);
      productsView.setAdapter(productAdapter);
      productsView.setLayoutManager(new LinearLayoutManager(context));
      productAdapter.setClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          ActivityNavigator.openJobDetail(context, order, clickable);
        }
      });
    }

    void bind(JobListInfo order) {
      itemView.setTag(order);
      this.order = order;

      // getOrderCustomerVo must return non-null, because its address is read without a check.
      OrderCustomer orderCustomer = order.getOrderCustomerVo();

      titleView.setText(JobOrderMode.getTitle(order.getType()));
      typeView.setText(JobOrderType.getTitle(order.getServiceType()));
      statusView.setText(JobOrderStatusServant.getTitle(order.getOrderStatusServant()));
      addressView.setText(StringUtils.trimToNull(orderCustomer.getAddress()));
      if (order.getHasMessage() == 1) {
        dotView.setVisibility(View.VISIBLE);
      } else {
        // INVISIBLE keeps the dot's space, so text does not shift between rows with and without
        // messages.
        dotView.setVisibility(View.INVISIBLE);
      }

      if (order.getHasRemarks() == 1) {
        extraView.setVisibility(View.VISIBLE);
      } else {
        extraView.setVisibility(View.INVISIBLE);
      }

      productAdapter.setType(order.getType());
      productAdapter.setProducts(order.getOrderProductVoList());
      // getItemCount is 0 for both a null product list and an empty one, so either case hides the
      // nested list.
      if (productAdapter.getItemCount() == 0) {
        productsView.setVisibility(View.GONE);
      } else {
        productsView.setVisibility(View.VISIBLE);
      }

      List<OrderSpace> orderSpaces = order.getOrderSpaceVoList();
      // Sums the products across all spaces and skips spaces whose product list is null. For
      // example, 2 spaces with 3 and 1 products show the text for "2 spaces, 4 products". With no
      // spaces, the line is hidden.
      if (orderSpaces != null && orderSpaces.size() > 0) {
        int productsCount = 0;
        for (OrderSpace orderSpace : orderSpaces) {
          if (orderSpace.getOrderProductInfoList() != null) {
            productsCount = productsCount + orderSpace.getOrderProductInfoList().size();
          }
        }
        String productsCountStr =
            String.format("共有%d个空间，%d款产品", orderSpaces.size(), productsCount);

        productsCountView.setText(productsCountStr);
        productsCountView.setVisibility(View.VISIBLE);
      } else {
        productsCountView.setVisibility(View.GONE);
      }

      double paying = order.getPrice();
      // The -0.01 threshold lets a zero price show. For example, 0 shows "0.00" and 12.5 shows
      // "12.50", while -1 hides the view.
      if (paying > -0.01) {
        DecimalFormat df2 = new DecimalFormat("#0.00");
        payingView.setText(df2.format(paying));
        payingView.setVisibility(View.VISIBLE);
      } else {
        payingView.setVisibility(View.GONE);
      }

      // This adapter always hides these two views, whatever the order holds.
      coinView.setVisibility(View.GONE);
      addView.setVisibility(View.GONE);
      dateView.setText(order.getOrderStatusDescServant());
    }
  }
}
