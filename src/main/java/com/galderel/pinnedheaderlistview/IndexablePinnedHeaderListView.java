/*
 * A PinnedHeaderListView that layers an IndexBar over the list. The bar is drawn after the list,
 * receives size changes, gets the first chance at each touch event and is given the same adapter.
 * setSelection shifts positions past any list headers so callers can index their own data.
 */
package com.galderel.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

public class IndexablePinnedHeaderListView extends PinnedHeaderListView
{
    private IndexBar indexBar;

    public IndexablePinnedHeaderListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // indexBar is assigned only after the superclass constructor returns, so the null checks
        // below cover any override reached before then.
        indexBar = new IndexBar(getContext(), this);
    }

    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);
        if(indexBar != null)
        {
            this.indexBar.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if(indexBar != null)
        {
            this.indexBar.onSizeChanged(w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // When the index bar consumes an event, the list never sees it, so scrolling is suppressed
        // while the bar is being touched.
        if(indexBar != null && indexBar.onTouchEvent(ev))
        {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public final void setAdapter(ListAdapter adapter)
    {
        super.setAdapter(adapter);
        if(indexBar != null)
        {
            indexBar.setAdapter(adapter);
        }
    }

    @Override
    public void setSelection(int position)
    {
        ListAdapter adapter = getAdapter();
        if ((adapter instanceof HeaderViewListAdapter))
        {
            // With 2 header views, setSelection(5) selects list position 7, the sixth data row.
            position = position + ((HeaderViewListAdapter)adapter).getHeadersCount();
        }
        super.setSelection(position);
    }
}
