/*
 * Drives a header made of an auto-rotating image carousel of AdvInfo entries with a dot indicator,
 * plus two totals fields that read "--" until showTotals fills them. BannerHandler runs the
 * rotation through messages: 1 advances one page and re-queues itself every 3000 ms, 4 records the
 * page that was landed on, and every message first cancels a pending 1. pageListener feeds the
 * handler by pausing on drag and rescheduling when scrolling goes idle. startAutoPlay must be
 * called to start the first tick.
 */
package com.pritatra.easylife.ui.product.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.common.AdvInfo;
import com.pritatra.easylife.data.entity.job.JobTotalInfo;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.product.ProductSearchActivity;
import com.pritatra.easylife.ui.product.SmartSelectActivity;
import com.pritatra.easylife.utils.RollingTextUtils;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.widget.Slidedot;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class BannerHeader implements View.OnClickListener
{
    private Context context;
    private View rootView;
    private TextView orderCountView;
    private TextView financeView;
    private ViewPager bannerPager;
    private Slidedot indicator;

    private DisplayImageOptions displayOptions;
    private BannerHandler handler;
    private BannerPagerAdapter adapter;
    private List<AdvInfo> advInfos;

    /**
     * Keeps its own empty list unless the given one has entries, so a null or empty argument gives
     * zero pages and a hidden indicator.
     */
    public BannerHeader(Context context, View header,List<AdvInfo> advInfos)
    {
        this.advInfos = new ArrayList<AdvInfo>();
        // One default drawable covers empty URI, failure and loading, with memory and disk
        // caching.
        displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_default_banner).showImageOnFail(R.drawable.ic_default_banner).showImageOnLoading(R.drawable.ic_default_banner).cacheInMemory(true).cacheOnDisk(true).build();
        this.context = context;
        this.rootView = header;
        orderCountView = (TextView) rootView.findViewById(R.id.tv_jobs);
        financeView = (TextView) rootView.findViewById(R.id.tv_cash);
        bannerPager = (ViewPager) rootView.findViewById(R.id.ViewPager_Banner);
        indicator = (Slidedot) rootView.findViewById(R.id.Slidedot_Banner_Indicator);

        if( advInfos!= null && advInfos.size()>0){
            this.advInfos = advInfos;
        }

        // Handler 只持有本对象的弱引用
        handler = new BannerHandler( new WeakReference<BannerHeader>(this));
        bannerPager.addOnPageChangeListener(pageListener);
        adapter = new BannerPagerAdapter();
        bannerPager.setAdapter(adapter);

        // Yields the list size, which equals getCount, e.g. three ads give three dots.
        indicator.setDotCount(adapter.getCount()==0 ? 0 : this.advInfos.size());
        indicator.setSelectedIndex(0);
        indicator.requestLayout();

        // A single banner gets no dots, and because message 1 only advances when count > 1 it does
        // not rotate either.
        if( this.advInfos != null && this.advInfos.size() >= 2 ){
            indicator.setVisibility(View.VISIBLE);
        }else{
            indicator.setVisibility(View.GONE);
        }

        bannerPager.setCurrentItem(0);

        orderCountView.setText("--");
        financeView.setText("--");
    }

    /**
     * Queues the first advance three seconds out; later ticks come from the handler itself or from
     * the idle scroll callback.
     */
    public void startAutoPlay(){
        handler.sendEmptyMessageDelayed(1,3000);
    }

    public void showTotals(JobTotalInfo totalInfo)
    {
        if (totalInfo != null)
        {
            orderCountView.setText("" + totalInfo.getTotalOrder());
            // The finance total is cast to int, so 1234.9 shows as "1234" before rollText receives
            // the float value.
            financeView.setText("" + (int) totalInfo.getTotalFinance());
            RollingTextUtils.rollText(orderCountView, totalInfo.getTotalOrder());
            RollingTextUtils.rollText(financeView, (float) totalInfo.getTotalFinance());

        }
        else
        {
            orderCountView.setText("--");
            financeView.setText("--");
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.TextView_Search)
        {
            ActivityNavigator.openActivity(context, ProductSearchActivity.class);
        }
        else if (v.getId() == R.id.TextView_Smart_Select)
        {
            ActivityNavigator.openActivity(context, SmartSelectActivity.class);
        }
    }

    private final class BannerPagerAdapter extends PagerAdapter
    {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

        @Override
        public int getCount()
        {
            return advInfos == null ? 0 : advInfos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if( advInfos.size() > 0 ){
                final AdvInfo advInfo = advInfos.get(position % advInfos.size());
                // showContent is appended to a fixed media base address, unlike
                // StringBannerController, which loads full URLs.
                ImageLoader.getInstance().displayImage("http://media.example/" + advInfo.getShowContent(), imageView, displayOptions);
                imageView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // A tap opens the link in an in-app web page only when linkUrl is not
                        // blank; otherwise it does nothing.
                        if (!StringUtils.isBlank(advInfo.getLinkUrl()))
                        {
                            ActivityNavigator.openH5Page(context,"",advInfo.getLinkUrl());
                        }
                    }
                });
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }
    }
        private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener()
        {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position)
        {
            // The position is posted as message 4 so the handler's counter continues from wherever
            // a swipe left off.
            indicator.setSelectedIndex(position % advInfos.size());
            handler.sendMessage(Message.obtain(handler, 4, position, 0));
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
            switch (state)
            {
                case ViewPager.SCROLL_STATE_IDLE:
                    // Whenever the pager comes to rest, after a swipe or an automatic move, the
                    // next advance is queued three seconds later.
                    handler.sendEmptyMessageDelayed(1, 3000);
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    // Message 2 has no case in handleMessage; its only effect is the common step
                    // that removes pending 1s, which pauses rotation while dragging.
                    handler.sendEmptyMessage(2);
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    break;
                default:
                    break;
            }
        }
    };



    /**
     * Static and holding only a weak reference, so queued delayed messages do not keep the header
     * and its views reachable; once the header is gone, messages are ignored.
     */
    private static final class BannerHandler extends Handler
    {
        private WeakReference<BannerHeader> outerRef;
        /**
         * Grows without bound; wrapping is done by modulo where it is used.
         */
        private int currentPage = 0;

        protected BannerHandler( WeakReference<BannerHeader> mReference) {
            this.outerRef = mReference;
        }


        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            BannerHeader outer = outerRef.get();
            if( outer != null ){
                // Clearing queued 1s keeps at most one advance pending; this applies to 2 and 4 as
                // well, so a page change can cancel the advance just queued, and the idle callback
                // queues it again.
                if (outer.handler.hasMessages(1))
                {
                    outer.handler.removeMessages(1);
                }
                if (outer.adapter != null)
                {
                    switch (msg.what)
                    {
                        case 1:
                            int count = outer.adapter.getCount();
                            if (count > 1)
                            {
                                currentPage++;
                                // Wraps around, e.g. with 3 pages and currentPage going from 2 to
                                // 3, 3 % 3 selects page 0.
                                outer.bannerPager.setCurrentItem(currentPage % count);
                                outer.handler.sendEmptyMessageDelayed(1, 3000);
                            }
                            break;
                        case 3:
                            outer.handler.sendEmptyMessageDelayed(1, 3000);
                            break;
                        case 4:
                            // arg1 carries the position from onPageSelected.
                            currentPage = msg.arg1;
                            break;
                    }
                }
            }
        }
    }
}
