/*
 * Text view that holds a checked flag and exposes it as the state_checked drawable state, so
 * state-list backgrounds and text colors can style a selected tab. setChecked and toggle change
 * the flag and refresh the drawable state, and the constructor makes the view clickable.
 */
package com.pritatra.easylife.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.Checkable;

public class TabRadioTextView extends AppCompatTextView implements Checkable {

	private boolean checked = false;

	public TabRadioTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabRadioTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setClickable(true);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	

	// create a new state: checkedStateSet
	int[] checkedStateSet = { android.R.attr.state_checked };

	/**
	 * Asks the parent for one extra slot and fills it with state_checked only while the view is
	 * checked. Without that extra slot, mergeDrawableStates would have no room to add the state.
	 */
	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// add one more state
		int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

		// append checkedStateSet if it is checked
		if (isChecked()) {
			mergeDrawableStates(drawableState, checkedStateSet);
		}

		return drawableState;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	private boolean notifying;

	/**
	 * Re-entrancy guard around the checked state change notification.
	 */
	private void notifyTabViewWhenStateChange() {
		if (notifying) {
			return;
		}

		notifying = true;

		notifying=false;

	}

	public void setChecked(boolean checked) {
		// Refreshes the drawables only when the value actually changes, so repeated calls with the
		// same value leave them as they are.
		if (checked != this.checked) {
			this.checked = checked;

			refreshDrawableState();
		}

		notifyTabViewWhenStateChange();
	}

	/**
	 * Flips the current flag and passes it through setChecked, so toggling also refreshes the
	 * drawable state.
	 */
	public void toggle() {
		boolean flag = false;

		flag = !checked;

		setChecked(flag);
	}
}
