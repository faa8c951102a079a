/*
 * Asks the system for dark status-bar icons through hidden vendor window APIs reached by
 * reflection. Each method reports success as a boolean and turns any reflection failure into
 * false, so callers can try one approach after another.
 */
package com.pritatra.easylife.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class StatusBarUtils {
    public static boolean setDarkStatusBar(Activity activity) {
        // The result stays true unless the window is null or the vendor lookup throws.
        boolean result = true;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = activity.getWindow().getClass();
            try
            {
                // The vendor LayoutParams class is loaded by name. On systems without it, forName
                // throws, and the method returns false before the standard flag below is ever set.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is not used.
                int darkModeFlag = field.getInt(layoutParams);
                Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                // Passing the flag as both the value and the mask sets just that bit.
                setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
            } catch(Exception e){
                return false;
            }
            try {
                // On API 23 and later, the light status bar flag also asks for dark icons through
                // the public API. LAYOUT_FULLSCREEN lets content draw beneath the status bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            } catch (Exception e) {

            }
        }
        else{
            result = false;
        }

        return result;
    }

    public static boolean setMeizuDarkStatusBar(Window win) {
        try {
            if (win != null) {
                WindowManager.LayoutParams lp = win.getAttributes();
                // Both fields are looked up on the platform LayoutParams class. On systems that
                // lack them, getDeclaredField throws and the method returns false.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag constant is static, so it is read with a null target. meizuFlags is an
                // instance field, so it is read from this window's attributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                meizuFlags.setInt(lp, value|bit);
                // Changing the LayoutParams copy has no effect until it is passed back to the
                // window.
                win.setAttributes(lp);
                return true;
            }
            else{
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
