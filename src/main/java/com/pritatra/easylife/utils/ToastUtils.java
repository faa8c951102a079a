/*
 * Shows at most one toast at a time from anywhere in the app. A new toast cancels the previous
 * one, and a main-thread timer cancels each toast after 2.5 seconds rather than the full long
 * duration.
 */
package com.pritatra.easylife.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils
{
    /**
     * Bound to the main looper, so the dismiss timer runs on the UI thread whichever thread set it
     * up.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast;

    /**
     * Clears the shared reference so the next display does not cancel an already-dismissed toast.
     */
    private static Runnable dismissRunnable = new Runnable()
    {
        @Override
        public final void run()
        {
            if(toast != null)
            {
                toast.cancel();
                toast = null;
            }
        }
    };

    public static void showToast(Context context, int resId)
    {
        if(context != null)
        {
            // The context is checked before getString, which needs it.
            displayToast(context, context.getString(resId));
        }
    }

    public static void showToast(Context context, CharSequence text)
    {
        displayToast(context, text);
    }

    private static void displayToast(Context context, CharSequence text)
    {
        if(context != null)
        {
            // The earlier timer is removed first, so it cannot cancel the toast created below.
            handler.removeCallbacks(dismissRunnable);
            if(toast != null)
            {
                toast.cancel();
                toast = null;
            }
            toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            handler.postDelayed(dismissRunnable, 2500);
            toast.show();
        }
    }
}
