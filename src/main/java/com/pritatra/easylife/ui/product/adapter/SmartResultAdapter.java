/*
 * Shows a smart-selection result as a list whose position 0 is a header and whose other positions
 * are SmartResultInfo rows. The header shows the requested flow and lift and, once a row is
 * chosen, that row's property images through a StringBannerController and its chart with the
 * requested point marked in red. Tapping a row's select area sets selected and rebinds every item,
 * so the header and the check marks follow; tapping elsewhere opens the product detail. View types
 * are layout resource ids, which onCreateViewHolder inflates directly.
 */
package com.pritatra.easylife.ui.product.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.product.SmartResultInfo;
import com.pritatra.easylife.data.entity.product.SmartSelectInfo;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public final class SmartResultAdapter extends RecyclerView.Adapter implements View.OnClickListener
{
    private Context context;
    SmartSelectInfo selectInfo;
    private List<SmartResultInfo> results;
    private SmartResultInfo selected;
    private StringBannerController headerBanner;

    public SmartResultAdapter(Context context, SmartSelectInfo selectInfo)
    {
        this.context = context;
        this.selectInfo = selectInfo;
    }

    @Override
    public int getItemCount()
    {
        // Adds one item for the header, so a null list still shows the header alone; the result at
        // position p sits at index p - 1.
        return results != null ? results.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        return position == 0 ? R.layout.layout_smart_result_header : R.layout.list_item_smart_result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        final SmartResultViewHolder h = (SmartResultViewHolder) holder;
        if (position == 0)
        {
            // Exact text match: "0.0" shows "-", while "0" or "0.00" would be printed as is.
            if ("0.0".equals(selectInfo.getFlow()))
            {
                h.flowView.setText(String.format("%s升/分钟", "-"));
            }
            else
            {
                h.flowView.setText(String.format("%s升/分钟", selectInfo.getFlow()));
            }

            // Lift is matched against "0" rather than "0.0", again as exact text.
            if ("0".equals(selectInfo.getLift()))
            {
                h.liftView.setText(String.format("%s米", "-"));
            }
            else
            {
                h.liftView.setText(String.format("%s米", selectInfo.getLift()));
            }

            if(selected != null)
            {
                // headerBanner already exists here, because it is built when the header holder is
                // created.
                h.imageLayout.setVisibility(View.VISIBLE);
                h.filterImage.setVisibility(View.VISIBLE);
                h.dividerImage.setVisibility(View.VISIBLE);
                //显示所选设备的示意图banner
                headerBanner.setBanners(selected.getProperty());

                // 查询选择滤芯的示意图，并绘制滤芯流量和扬程在示意图上的坐标
                ImageLoader.getInstance().loadImage(selected.getGraph(), new SimpleImageLoadingListener()
                {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                    {
                        String targetFlow = selectInfo.getFlow();
                        String targetLift = selectInfo.getLift();
                        // Defaults to the loaded bitmap, so the chart shows unmarked when no point
                        // is drawn.
                        Bitmap newImage = loadedImage;
                        // Both values must parse as numbers; a flow above 600 or a lift above 15
                        // falls outside the chart, so no marker is drawn.
                        if(Float.parseFloat(targetFlow) > 600|| Float.parseFloat(targetLift) > 15)
                        {
                            // 不绘制
                        }
                        else
                        {
                            int bw = loadedImage.getWidth();
                            int bh = loadedImage.getHeight();
                            newImage = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
                            Canvas mCanvas = new Canvas(newImage);
                            mCanvas.drawBitmap(loadedImage, 0, 0, null);
                            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

                            mPaint.setColor(Color.RED);
                            // Treats the chart as a 24 by 17 grid; the integer division runs
                            // before conversion, so a 490 px image gives 20, not 20.4.
                            float blockWidth = bw/24;
                            // Rows count down from the top: lift 5 with 20 px rows gives y = (17 -
                            // 5 - 1) * 20 = 220.
                            float blockHeight = bh/17;
                            //计算纵坐标
                            float y = (17 - Float.parseFloat(targetLift) - 1) * blockHeight;
                            float x = 0;
                            //计算横坐标
                            if(Float.parseFloat(targetFlow) <= 120)
                            {
                                // Up to 120, each 10 units is one column after a one-column
                                // margin, e.g. flow 60 with 20 px columns gives 20 * 7 = 140.
                                x = blockWidth * (Float.parseFloat(targetFlow)/10 + 1);
                            }
                            else if(Float.parseFloat(targetFlow) > 120 && Float.parseFloat(targetFlow) <= 150)
                            {
                                // From 120 to 150 one column spans 30 units, mapping 120 to 13 and
                                // 150 to 14, so it joins both neighbouring segments.
                                x = blockWidth * (13 + (Float.parseFloat(targetFlow) - 120)/30);
                            }
                            else
                            {
                                // Above 150 one column spans 50 units; the cutoff of 600 lands at
                                // 14 + 9 = 23, the last of 24 columns.
                                x = blockWidth * (14 + (Float.parseFloat(targetFlow) - 150)/50);
                            }
                            // A 12 px circle is centred 6 px right of and below the grid point.
                            mCanvas.drawCircle(x + 6, y + 6, 12, mPaint);
                            mCanvas.save(Canvas.ALL_SAVE_FLAG);
                            mCanvas.restore();
                        }
                        h.filterImage.setImageBitmap(newImage);
                    }
                });
            }
            else
            {
                h.imageLayout.setVisibility(View.GONE);
                h.filterImage.setVisibility(View.GONE);
                h.dividerImage.setVisibility(View.GONE);
            }
        }
        else
        {
            SmartResultInfo result = results.get(position - 1);

            // Compares by id, so a row stays checked even if the list holds another instance with
            // that id; the selected result needs a non-null id.
            if (selected != null && selected.getId().equals(result.getId()))
            {
                h.selectImage.setImageResource(R.drawable.ic_select_active);
            }
            else
            {
                h.selectImage.setImageResource(R.drawable.ic_select_normal);
            }
            h.nameView.setText(result.getName());
            // Both click targets carry the row's result, and onClick tells them apart by view id.
            h.rootLayout.setTag(result);
            h.selectLayout.setTag(result);
        }
    }

    @Override
    public void onClick(View v)
    {
        SmartResultInfo result = (SmartResultInfo) v.getTag();
        if (v.getId() == R.id.RelativeLayout_Select)
        {
            // This also rebinds the header, so the banner and the chart follow the new choice.
            selected = result;
            notifyDataSetChanged();
        }
        else
        {
            String productId = result.getProductId();
            if (StringUtils.isBlank(productId))
            {
                // A blank productId means no detail page, so a toast is shown instead.
                ToastUtils.showToast(context, "该产品暂无详情");
            }
            else
            {
                ActivityNavigator.openProductDetail(context, productId);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(viewType, parent, false);
        SmartResultViewHolder holder = new SmartResultViewHolder(convertView, viewType);
        if (viewType == R.layout.list_item_smart_result)
        {
            holder.rootLayout.setOnClickListener(this);
            holder.selectLayout.setOnClickListener(this);
        }
        else
        {
            // Keeps a single controller bound to the first header view created; every later
            // setBanners call targets that view.
            if (headerBanner == null)
            {
                headerBanner = new StringBannerController(context, convertView);
            }
        }
        return holder;
    }

    static final class SmartResultViewHolder extends RecyclerView.ViewHolder
    {
        private RelativeLayout rootLayout;
        private RelativeLayout selectLayout;
        private ImageView selectImage;
        private TextView nameView;
        private TextView flowView;
        private TextView liftView;
        private RelativeLayout imageLayout;
        ImageView filterImage;
        private ImageView dividerImage;

        public SmartResultViewHolder(View itemView, int viewType)
        {
            super(itemView);

            // Looks up only this layout's views; the rest stay null, so header holders have no
            // click targets.
            if (viewType == R.layout.layout_smart_result_header)
            {
                flowView = (TextView) itemView.findViewById(R.id.TextView_Flow);
                liftView = (TextView) itemView.findViewById(R.id.TextView_Lift);
                imageLayout = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Image);
                filterImage = (ImageView) itemView.findViewById(R.id.ImageView_Filter);
                dividerImage = (ImageView) itemView.findViewById(R.id.ImageView_Divider);
            }
            else
            {
                rootLayout = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Root_View);
                selectLayout = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Select);
                selectImage = (ImageView) itemView.findViewById(R.id.ImageView_Select);
                nameView = (TextView) itemView.findViewById(R.id.TextView_Name);
            }
        }
    }
}
