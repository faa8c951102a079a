/*
 * An edit field that shows a clear icon as its right compound drawable while it has focus and
 * holds text. Touching the icon's area empties the field. The focus listener and the text watcher,
 * both this object, keep the icon in step, and onTouchEvent detects taps on it.
 */
package com.pritatra.easylife.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pritatra.easylife.R;

public class EditTextWithClear extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener 
{  
	/**
	 * Kept by onFocusChange so that onTextChanged toggles the icon only while the field is
	 * focused.
	 */
	private boolean focused;
	private String cachedText = "";
	private Drawable clearDrawable = null;
	  
    public EditTextWithClear(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        // An icon set in XML as the right drawable is used as the clear icon. Index 2 is the
        // right-hand slot.
        clearDrawable = getCompoundDrawables()[2];
        if(clearDrawable == null)
        {
        	clearDrawable = getResources().getDrawable(R.drawable.icon_edittext_delete);
        }
        
        // setCompoundDrawables uses the drawable's existing bounds, so they must be set here.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),  clearDrawable.getIntrinsicHeight());
        showClearIcon(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouchEvent(MotionEvent event)
    {
    	if(event.getAction() == MotionEvent.ACTION_UP)
    	{
    		//判断用户触摸的位置是否是删除按钮
    		if(getCompoundDrawables()[2] != null)
    		{
    			// The icon lies between the start of the full right padding and the start of the
    			// plain padding. With a width of 300, a total right padding of 60 and a padding of
    			// 10, a release with x between 240 and 290 clears the text.
    			boolean afterText = event.getX() > (getWidth() - getTotalPaddingRight());
    			boolean beforePadding = event.getX() < (getWidth() - getPaddingRight());
    			if(afterText && beforePadding)
    			{
    				setText("");
    			}
    		}
    	}
    	
    	// The event still reaches the superclass, so normal cursor and focus handling continue
    	// after a clear.
    	return super.onTouchEvent(event);
    }
      
    private void showClearIcon(boolean show)
    {
    	Drawable drawableRight = show ? clearDrawable : null;
    	// The left, top and bottom drawables are passed back unchanged, so only the right slot
    	// changes.
    	setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], drawableRight, getCompoundDrawables()[3]);
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
    	focused = hasFocus;
    	if(hasFocus)
    	{
    		// On gaining focus the icon shows only if the field already has text.
    		showClearIcon(getText().length() > 0);
    	}
    	else
    	{
    		showClearIcon(false);
    	}
    }
    
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		if(focused)
		{
			showClearIcon(s.length() > 0);
		}
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		
	}
}
