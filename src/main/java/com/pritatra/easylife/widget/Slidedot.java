/*
 * Draws a row of page-indicator dots and fills the selected one with the active color. The radius,
 * count and colors come from XML attributes. setSelectedIndex and setDotCount change the state and
 * redraw, and onMeasure sizes the view to fit the dots with a one-radius gap between and around
 * them.
 */
package com.pritatra.easylife.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pritatra.easylife.R;

public class Slidedot extends View
{
	/**
	 * Read from the styled attributes at index 3, with a default of 8 pixels.
	 */
	private int dotRadius;
	private int dotCount;
	private int activeColor;
	private int inactiveColor;
	private int selectedIndex;
	
	private Paint inactivePaint;
	private Paint activePaint;
	
	public Slidedot(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public Slidedot(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		// Without attrs, the radius, count and colors keep Java's defaults of zero.
		if (attrs != null)
		{
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.aj);
			try
			{
				// Index 0 holds the active color, 1 the inactive color, 2 the count and 3 the
				// radius.
				dotRadius = a.getDimensionPixelSize(3, 8);
				dotCount = a.getInt(2, 5);
				inactiveColor = a.getColor(1,
						getResources().getColor(android.R.color.darker_gray));
				activeColor = a.getColor(0,
						getResources().getColor(android.R.color.holo_blue_dark));
			} finally
			{
				if (a != null)
				{
					a.recycle();
				}
			}
		}
		
		inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		inactivePaint.setColor(inactiveColor);
		
		activePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		activePaint.setColor(activeColor);
	}
	
	public final void setSelectedIndex(int selectedIndex)
	{
		// An index outside 0 to dotCount - 1 leaves every dot inactive.
		this.selectedIndex = selectedIndex;
		invalidate();
	}
	
	public final void setDotCount(int dotCount)
	{
		this.dotCount = dotCount;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Padding plus the radius here, then another radius added below, puts the first dot's
		// centre at 2r from the left padding. For r = 8 that is 16.
		int startX = getPaddingLeft() + dotRadius;
		int startY = getPaddingTop() + dotRadius;
		
		for(int i = 0; i < dotCount; i++)
		{
			Paint paint = inactivePaint;
			if(i == selectedIndex)
			{
				paint = activePaint;
			}
			
			int dotX = startX + dotRadius;
			int dotY = startY + dotRadius;
			canvas.drawCircle(dotX, dotY, dotRadius, paint);
			// Each step moves by 3r, a full 2r diameter plus a one-radius gap. With r = 8 the
			// centres fall at 16, 40, 64 and so on.
			startX += (dotRadius * 3);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// n diameters plus n + 1 radius gaps. For 5 dots of radius 8 that gives 80 + 48 = 128
		// pixels plus the side padding.
		int inhWidth = (dotRadius * dotCount * 2) + dotRadius * (dotCount + 1) + getPaddingLeft() + getPaddingRight();
		// 4r tall, which leaves one radius of space below the dot since its centre is at 2r. For r
		// = 8 that is 32 pixels plus the vertical padding.
		int inhHeight = (dotRadius * 2) + dotRadius + dotRadius + getPaddingTop() + getPaddingBottom();
		getDefaultSize(inhWidth, widthMeasureSpec);
		getDefaultSize(inhHeight, heightMeasureSpec);
		// The computed size is set as is, so the parent's measure specs do not change it.
		setMeasuredDimension(inhWidth, inhHeight);
	}
}
