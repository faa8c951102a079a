/*
 * Wraps a status strip found by id inside a given view group: left and right arrow icons around a
 * status icon and a status text. Callers can toggle the whole strip, set the text, hide the arrows
 * at either end, and mark arrows selected while swapping the status image.
 */
package com.pritatra.easylife.ui.job.status;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.easylife.R;

public final class StatusBar {
    private ViewGroup root;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private ImageView statusIcon;
    private TextView statusText;

    public StatusBar(ViewGroup viewGroup,int rootId){
        root = (ViewGroup) viewGroup.findViewById(rootId);
        leftIcon = (ImageView) root.findViewById(R.id.View_Left);
        rightIcon = (ImageView) root.findViewById(R.id.View_Right);
        statusIcon = (ImageView) root.findViewById(R.id.View_Status);
        statusText = (TextView) root.findViewById(R.id.TextView_Status);
    }

    public final void setVisibility(int visibility){
        root.setVisibility(visibility);
    }

    public final void setStatusText(String text){
        statusText.setText(text);
    }

    /**
     * none hides the left arrow and end hides the right one. INVISIBLE keeps their space, so the
     * status icon and text do not shift.
     */
    public final void setArrows(boolean none,boolean end){
        leftIcon.setVisibility(none?View.INVISIBLE:View.VISIBLE);
        rightIcon.setVisibility(end?View.INVISIBLE:View.VISIBLE);
    }

    public final void setIconState(boolean leftSelected,boolean rightSelected,int resId){
        leftIcon.setSelected(leftSelected);
        rightIcon.setSelected(rightSelected);
        // A resId of 0 keeps the current status image and changes only the arrow selection.
        if (resId != 0) {
            statusIcon.setImageResource(resId);
        }
    }
}
