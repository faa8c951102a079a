/*
 * A frame that inflates the loading layout as its only child and keeps references to that layout's
 * parts: the loading area with its hint text and retry button, the empty-data area with its image
 * and message, and the error area with its image. Only the constructor taking AttributeSet is
 * defined, so the view is created from XML layouts.
 */
package com.pritatra.easylife.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.easylife.R;

public class LoadingView extends FrameLayout
{
    private Context context;
    private View loadingView;
    private TextView hintText;
    private TextView retryButton;
    private TextView emptyInfoText;
    private View emptyView;
    private ImageView emptyImage;
    private View errorView;
    private ImageView errorImage;

    public LoadingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because the layout is inflated with a null parent, the attributes on its root are not
        // applied. addView then gives the root default FrameLayout params that fill the frame.
        View view = inflater.inflate(R.layout.layout_loading, null);
        this.addView(view);
        // findViewById searches the child that was just added, so these lookups must come after
        // addView.
        loadingView = findViewById(R.id.RelativeLayout_Loading);
        hintText = (TextView)findViewById(R.id.TextView_Loading_Hint);
        retryButton = (TextView)findViewById(R.id.Button_loading_retry);
        emptyInfoText = (TextView)findViewById(R.id.TextView_Loading_Empty_Info);
        emptyView = findViewById(R.id.LinearLayout_Loading_Data_Empty);
        emptyImage = (ImageView)findViewById(R.id.ImageView_Loading_Data_Empty);
        errorView = findViewById(R.id.LinearLayout_Loading_Error);
        errorImage = (ImageView)findViewById(R.id.ImageView_Loading_Error);
    }
}
