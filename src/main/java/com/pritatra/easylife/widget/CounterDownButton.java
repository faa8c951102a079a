/*
 * A button that, once started, counts down 60 seconds, showing the label and the seconds left
 * while it stays disabled. A Handler message with what == 1 ticks once a second until zero, a call
 * to reset, or detachment from the window. reset re-enables the button and cancels any pending
 * tick.
 */
package com.pritatra.easylife.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class CounterDownButton extends AppCompatButton
{
    private int secondsLeft = 0;
    private String label = null;
    /**
     * Set by startCountdown and cleared by reset. A tick being handled after reset sees false and
     * does not schedule another.
     */
    private boolean counting;

    public CounterDownButton(Context context)
    {
        super(context);
    }

    public CounterDownButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CounterDownButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    private void updateText()
    {
        // For the label "Send" with 59 seconds left, this shows "Send(59s)".
        setText(label + "(" + secondsLeft + "s)");
    }

    public final void reset()
    {
        setEnabled(true);
        setTextSize(16);
        counting = false;
        label = null;
        // Removes queued ticks so the countdown stops at once.
        handler.removeMessages(1);
    }
    
    public final void startCountdown(String buttonLabel) {
        setEnabled(false);
        setTextSize(12);
        secondsLeft = 60;
        label = buttonLabel;
        updateText();
        counting = true;
        // The first tick is one second out, so the text shows 60s for a full second.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Stops the ticks when the view leaves the window, so no further ticks reach the detached
        // button.
        reset();
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the button.
     */
    private Handler handler = new Handler()
    {
        public final void handleMessage(Message msg)
        {
            if(msg.what == 1)
            {
                secondsLeft--;
                updateText();
                // On the 60th tick reset runs and the countdown text is replaced by a fixed resend
                // text.
                if(secondsLeft == 0)
                {
                    reset();
                    setText("重发验证码");
                }

                if(counting && secondsLeft > 0)
                {
                    sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };
}
