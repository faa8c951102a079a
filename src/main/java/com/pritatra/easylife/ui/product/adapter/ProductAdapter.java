/*
 * Backs a RecyclerView that shows one product header followed by one row per document. Position 0
 * is a BannerViewHolder showing the description and an image pager that advances on its own; each
 * later position is a DocViewHolder bound to the document at position - 1. The view type is the
 * layout resource id itself, so onCreateViewHolder can inflate it directly. setProduct and setDocs
 * each rebind the whole list. Inside the header, page changes, attach and detach events and
 * setBanners post messages to BannerHandler, which moves the pager every 3000 ms.
 */
package com.pritatra.easylife.ui.product.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.product.DocInfo;
import com.pritatra.easylife.data.entity.product.ProductInfo;
import com.pritatra.easylife.global.ScreenParams;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.BaseViewHolder;
import com.pritatra.easylife.utils.DensityUtils;
import com.pritatra.easylife.utils.FileUtils;
import com.pritatra.easylife.widget.Slidedot;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ProductAdapter extends RecyclerView.Adapter {
    private Context context;
    private ProductInfo product;
    private List<DocInfo> docs;

    public ProductAdapter(Context context) {
        this.context = context;
    }

    public final void setProduct(ProductInfo product) {
        this.product = product;
        notifyDataSetChanged();
    }

    public final void setDocs(List<DocInfo> docs) {
        this.docs = docs;
        notifyDataSetChanged();
    }

    /**
     * Returns 0 until setDocs supplies a non-null list, so the header stays hidden even when a
     * product is set. An empty list gives 1, the header alone.
     */
    public final int getItemCount() {
        return this.docs != null ? this.docs.size() + 1 : 0;
    }

    public final int getItemViewType(int position) {
        // Returning a layout id as the view type lets onCreateViewHolder pass it straight to
        // inflate.
        return position == 0 ? R.layout.list_item_product_detail : R.layout.list_item_doc;
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        if ((baseViewHolder instanceof ProductAdapter.BannerViewHolder)) {
            ProductAdapter.BannerViewHolder bannerViewHolder = (ProductAdapter.BannerViewHolder) baseViewHolder;
            // With no product yet, the header keeps whatever it last showed.
            if (this.product != null) {
                List<String> banners = new ArrayList();
                // The cover image, when present, comes first, followed by the banner list in its
                // own order.
                if (this.product.getCoverImg() != null) {
                    banners.add(this.product.getCoverImg());
                }

                if (this.product.getBannerList() != null) {
                    banners.addAll(this.product.getBannerList());
                }

                bannerViewHolder.setBanners(banners);
                bannerViewHolder.setContent(this.product.getDescription());
            }
        } else if ((baseViewHolder instanceof ProductAdapter.DocViewHolder)) {
            ProductAdapter.DocViewHolder docViewHolder = (ProductAdapter.DocViewHolder) baseViewHolder;
            // Minus one because position 0 is the header.
            docViewHolder.bindDoc(this.docs.get(position - 1));
        }

        // Runs on every bind.
        baseViewHolder.adjustItemLayout();
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.context).inflate(viewType, parent, false);
        // Any view type other than the header layout is treated as a document row.
        return viewType == R.layout.list_item_product_detail ? new ProductAdapter.BannerViewHolder(itemView) : new ProductAdapter.DocViewHolder(itemView);
    }

    /**
     * Shows a document's name and type icon, plus a marker when a local copy exists. A tap opens
     * the document, asking first when the file is large.
     */
    final class DocViewHolder extends BaseViewHolder {
        private ImageView iconView, downloadIcon;
        private TextView nameView;
        /**
         * Set by bindDoc and read by the click listener, so a tap always acts on the most recently
         * bound document.
         */
        private DocInfo doc;

        public DocViewHolder(View itemView) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(R.id.ImageView_Icon);
            this.downloadIcon = (ImageView) itemView.findViewById(R.id.ImageView_Download);
            this.nameView = (TextView) itemView.findViewById(R.id.TextView_Name);
            itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    String fileName = doc.getUrl();
                    File docFile = fileName != null ? new File(context.getFilesDir(), fileName) : null;
                    // Opens directly when the local copy exists or the size is at most 4096, and
                    // asks for confirmation otherwise.
                    if ((docFile != null && docFile.exists()) || !(doc.getSize() > 4096.0D)) {
                        ActivityNavigator.openDocDetail(context, doc);
                        return;
                    }
                    double fileSize = doc.getSize();
                    String fileSizeString;
                    // Sizes of 1024 or more are divided by 1024 and marked M; smaller ones are
                    // marked K. For example, 6000 becomes 5.859375 and is shown as "5.86M".
                    if (fileSize >= 1024.0D) {
                        fileSizeString = formatSize(fileSize / 1024.0D) + "M";
                    } else {
                        fileSizeString = formatSize(fileSize) + "K";
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("文件大小为" + fileSizeString + "，是否下载文件？");
                    builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            ActivityNavigator.openDocDetail(context, doc);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {}
                    });
                    // Because the dialog is not cancelable, back or an outside touch cannot close
                    // it, so one of the two buttons must be pressed.
                    builder.setCancelable(false).create().show();
                }
            });
        }

        final void bindDoc(DocInfo doc) {
            this.doc = doc;
            this.nameView.setText(doc.getName());
            String url = doc.getUrl();
            // This check uses FileUtils.getDocFile, while the click handler builds its path from
            // getFilesDir.
            File file = url != null ? FileUtils.getDocFile(context, url) : null;
            if (file != null && file.exists()) {
                this.downloadIcon.setVisibility(View.VISIBLE);
            } else {
                this.downloadIcon.setVisibility(View.GONE);
            }

            if (url != null) {
                // The extension match ignores case, so ".PDF" also gets the PDF icon. With a null
                // url the icon is not set at all, so a reused row keeps its previous icon.
                String lowerCaseUrl = url.toLowerCase();
                if (lowerCaseUrl.endsWith(".pdf")) {
                    this.iconView.setImageResource(R.mipmap.pdf_icon_wd);
                } else if (lowerCaseUrl.endsWith(".html")) {
                    this.iconView.setImageResource(R.mipmap.html_icon_wd);
                } else if (lowerCaseUrl.endsWith(".ppt")) {
                    this.iconView.setImageResource(R.mipmap.ppt_icon_wd);
                } else if (lowerCaseUrl.endsWith(".txt")) {
                    this.iconView.setImageResource(R.mipmap.txt_icon_wd);
                } else if (lowerCaseUrl.endsWith(".doc")) {
                    this.iconView.setImageResource(R.mipmap.word_icon_wd);
                } else if (lowerCaseUrl.endsWith(".xls")) {
                    this.iconView.setImageResource(R.mipmap.xls_icon_wd);
                } else {
                    this.iconView.setImageResource(R.mipmap.icon_wd);
                }
            }

        }

        @Override
        public final void adjustItemLayout() {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) this.itemView.getLayoutParams();
            if (params != null) {
                // -1 is MATCH_PARENT. Existing params keep their height and only get the full
                // width.
                params.width = -1;
                this.itemView.setLayoutParams(params);
            } else {
                // With no params yet, the row is given full width and a fixed height of 70 dp.
                params = new RecyclerView.LayoutParams(-1, (int) DensityUtils.dpToPx(context, 70.0F));
                this.itemView.setLayoutParams(params);
            }

        }

        String formatSize(double value) {
            // HALF_UP rounding is set explicitly, so 5.855 becomes "5.86" and not the default
            // HALF_EVEN result.
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.HALF_UP);
            return df.format(value);
        }

    }

    /**
     * Product header with a banner pager, a page indicator, an "n/total" label and the description
     * text. Its BannerHandler advances the pager while the view is attached.
     */
    final class BannerViewHolder extends BaseViewHolder {
        private ViewPager bannerPager;
        private Slidedot indicator;
        private TextView indexView;
        private TextView contentView;
        private BannerHandler handler;
        /**
         * Shared by the pager adapter, which reads its size and items, and by onPageSelected. It
         * is null until setBanners runs.
         */
        private List<String> imageUrls;
        /**
         * The default banner image is used for an empty URL, during loading and when a load fails.
         * Images are cached in memory and on disk.
         */
        private DisplayImageOptions imageOptions = (new DisplayImageOptions.Builder())
                .showImageForEmptyUri(R.mipmap.banner_default).showImageOnFail(R.mipmap.banner_default)
                .showImageOnLoading(R.mipmap.banner_default).cacheInMemory(true).cacheOnDisk(true).build();
        private ProductAdapter.BannerViewHolder.BannerPagerAdapter pagerAdapter;
        private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            public final void onPageScrollStateChanged(int state) {
                switch (state) {
                    case 0:
                        // Idle queues the next advance after 3000 ms. Dragging sends message 2,
                        // and because the handler first removes any queued advance, auto-scroll
                        // pauses while the user drags.
                        handler.sendEmptyMessageDelayed(1, 3000L);
                        break;
                    case 1:
                        handler.sendEmptyMessage(2);
                    case 2:
                }

            }

            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Shows the 1-based page number and sends message 4 with the position, so the
            // handler's counter follows manual swipes.
            public final void onPageSelected(int position) {
                if (imageUrls != null) {
                    indicator.setSelectedIndex(position);
                    indexView.setText(position + 1 + "/" + imageUrls.size());
                    handler.sendMessage(Message.obtain(handler, 4, position, 0));
                }

            }
        };

        public BannerViewHolder(View itemView) {
            super(itemView);
            this.bannerPager = (ViewPager) itemView.findViewById(R.id.ViewPager_Banner);
            this.indicator = (Slidedot) itemView.findViewById(R.id.Slidedot_Banner_Indicator);
            this.indexView = (TextView) itemView.findViewById(R.id.TextView_Index);
            this.contentView = (TextView) itemView.findViewById(R.id.TextView_Content);
            // The handler holds the context only weakly, and once it has been collected, messages
            // are ignored.
            this.handler = (new BannerHandler(new WeakReference(context)));
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                public void onViewAttachedToWindow(View v) {
                    // Auto-scroll starts when the header enters the window.
                    handler.sendEmptyMessageDelayed(1, 3000L);
                }

                public void onViewDetachedFromWindow(View v) {
                    // Detaching clears every pending message, so the pager stops advancing while
                    // off screen.
                    handler.removeCallbacksAndMessages(null);
                }
            });
            // The indicator is hidden, but onPageSelected still updates its selected index.
            this.indicator.setVisibility(View.GONE);
            this.pagerAdapter = new ProductAdapter.BannerViewHolder.BannerPagerAdapter();
            this.bannerPager.setAdapter(this.pagerAdapter);
            this.bannerPager.addOnPageChangeListener(this.pageChangeListener);
            this.indexView.setText("0/0");
        }

        @Override
        public final void adjustItemLayout() {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) this.itemView.getLayoutParams();
            if (params != null) {
                // Sets the height to the screen width, giving a square header. This applies only
                // when layout params already exist.
                params.height = ScreenParams.screenWidth;
                this.itemView.setLayoutParams(params);
            }

        }

        public final void setContent(String content) {
            this.contentView.setText(content);
        }

        public final void setBanners(List<String> banners) {
            this.imageUrls = banners;
            // Resets to the first page and queues an advance before the adapter is told about the
            // new list.
            this.bannerPager.setCurrentItem(0);
            this.handler.sendEmptyMessageDelayed(1, 3000L);
            this.pagerAdapter.notifyDataSetChanged();
            if (this.imageUrls != null && this.imageUrls.size() > 0) {
                this.indexView.setText("1/" + this.imageUrls.size());
            } else {
                this.indexView.setText("0/0");
            }

        }

        final class BannerPagerAdapter extends PagerAdapter {
            public final void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            public final int getCount() {
                // Zero pages while imageUrls is null, so the pager shows nothing before
                // setBanners.
                return imageUrls == null ? 0 : imageUrls.size();
            }

            public final Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                final String banner = imageUrls.get(position);
                // Each banner entry is a path appended to a fixed base URL.
                ImageLoader.getInstance().displayImage("http://images.example/" + banner, imageView, imageOptions);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                container.addView(imageView);
                // addView has already given the view default layout params, so they are non-null
                // here and can be widened to fill the page.
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = -1;
                params.height = -1;
                imageView.setLayoutParams(params);
                return imageView;
            }

            public final boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so an identity check is enough.
                // destroyItem relies on the same thing when it removes the object as a view.
                return view == object;
            }

            public final void setPrimaryItem(ViewGroup container, int position, Object object) {
            }
        }

        /**
         * Message codes: 1 advances one page and queues the next advance, 2 does nothing beyond
         * the shared removal, 3 queues an advance, and 4 sets currentPage from arg1.
         */
        private final class BannerHandler extends android.os.Handler {
            private WeakReference<Context> contextRef;
            /**
             * Counts advances and is reset to the shown page by message 4. The modulo below turns
             * it into a valid index.
             */
            private int currentPage = 0;

            protected BannerHandler(WeakReference<Context> context) {
                this.contextRef = context;
            }

            public final void handleMessage(Message msg) {
                super.handleMessage(msg);
                Context context = contextRef.get();
                if (context != null) {
                    // Every message first drops a queued advance, so at most one message 1 is ever
                    // pending, even though attach, idle and setBanners each queue one.
                    if (handler.hasMessages(1)) {
                        handler.removeMessages(1);
                    }

                    if (pagerAdapter != null) {
                        switch (msg.what) {
                            case 1:
                                ++this.currentPage;
                                int pageCount = pagerAdapter.getCount();
                                // With no pages, MAX_VALUE stands in for the count to avoid
                                // dividing by zero, and the modulo then leaves currentPage
                                // unchanged.
                                if (pageCount == 0) {
                                    pageCount = Integer.MAX_VALUE;
                                }

                                // Wraps around: with 3 banners and currentPage 2, the increment
                                // gives 3, and 3 % 3 = 0 returns to the first page.
                                bannerPager.setCurrentItem(this.currentPage % pageCount);
                                handler.sendEmptyMessageDelayed(1, 3000L);
                                break;
                            case 2:
                            default:
                                break;
                            case 3:
                                handler.sendEmptyMessageDelayed(1, 3000L);
                                break;
                            case 4:
                                // Syncs the counter to a page chosen by swipe or by
                                // setCurrentItem, so the next advance goes on from there.
                                this.currentPage = msg.arg1;
                        }
                    }

                }
            }
        }
    }
}
