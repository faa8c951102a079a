/*
 * Animates a TextView counting up to a number. rollText precomputes a list of rising values, and a
 * RollRunnable shows them one by one over about half a second. The runnable is stored as the
 * view's tag so that a later call can cancel it.
 */
package com.pritatra.easylife.utils;

import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public final class RollingTextUtils
{
	public static void rollText(TextView textView, float toValue)
	{
		// A roll still running on this view is stopped, so it cannot overwrite the new value.
		textView.removeCallbacks((Runnable) textView.getTag());
		if(toValue != 0)
		{
			Random random = new Random();
			float start = 0;
			float dist = toValue;
			List<Float> list = new LinkedList<Float>();
			list.add(Float.valueOf(start));
			while(true)
			{
				// Each step is random, up to 4% of the target and 2% on average, so a roll has
				// about 50 values. For a negative target the first step already fails the test
				// below, and the roll shows only 0 and then the target.
				float next = random.nextFloat() * toValue * 2 / 50f;
				System.out.println("next:" + next);
				if(!(dist - next >= 0))
				{
					break;
				}
				start = Float.parseFloat(RollingTextUtils.formatFloat(start + next));
				list.add(Float.valueOf(start));
				dist -= next;
			}
			list.add(Float.valueOf(toValue));
			Float[] arr = list.toArray(new Float[] {});
			RollRunnable roll = new RollRunnable(textView, arr);
			textView.setTag(roll);
			textView.post(roll);
		}
		else
		{
			textView.setText(RollingTextUtils.formatFloat(toValue));
		}
	}
	
	static final class RollRunnable implements Runnable
	{
		private long du;
		private Float[] nums;
		private int index = 0;
		private final TextView tv;
		
		RollRunnable(TextView tv, Float[] targets)
		{
			this.tv = tv;
			this.nums = targets;
			// Integer division spreads 500 ms over the values: 50 values give 10 ms each, and more
			// than 500 values give 0.
			this.du = 500 / nums.length;
		}
		
		@Override
		public void run()
		{
			if(index > nums.length - 1)
			{
				tv.removeCallbacks(this);
				return;
			}
			
			tv.setText(RollingTextUtils.formatFloat(nums[index++].floatValue()));
			tv.removeCallbacks(this);
			tv.postDelayed(this, du);
		}
	}
	
	//取整数
	public static String formatFloat(float x)
	{
		// Truncates toward zero: 3.9 gives "3" and -3.9 gives "-3".
		return String.format("%d", (int)(x));
	}
}
