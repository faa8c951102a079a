/*
 * Shows a full-screen splash and initialises the push SDK. A background LoadThread then
 * initialises the area data while keeping the splash up for at least 1.5 seconds. The thread picks
 * the next screen by posting a message to LaunchHandler: 3 on the first open and 2 after that.
 * LaunchHandler opens quick login for 3. For 2 it opens AdvActivity with the stored advert, or
 * else the main or quick login screen by session state, and then finishes the splash.
 */
package com.pritatra.easylife.ui.launch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.igexin.sdk.PushManager;
import com.pritatra.easylife.R;
import com.pritatra.easylife.data.bean.AreaInfoDao;
import com.pritatra.easylife.data.entity.common.AdvInfo;
import com.pritatra.easylife.data.file.UserInfoStore;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.push.MyPushService;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.MainActivity;
import com.pritatra.easylife.ui.account.QuickLoginActivity;
import com.pritatra.easylife.ui.base.BaseActivity;

import java.lang.ref.WeakReference;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_launch)
public class LaunchActivity extends BaseActivity {
    /**
     * Created by the field initializer on the main thread, so the no-argument Handler constructor
     * binds it to the main looper, and messages sent from LoadThread are handled there.
     */
    private LaunchHandler launchHandler = new LaunchHandler(this);

    @Override
    protected final boolean isImmersiveEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        PushManager.getInstance().initialize(this.getApplicationContext(), MyPushService.class);
        new LoadThread().start();
    }

    final class LoadThread extends Thread {
        @Override
        public final void run() {
            super.run();
            long startTime = System.currentTimeMillis();
            new AreaInfoDao().init(getApplicationContext());
            long used = System.currentTimeMillis() - startTime;
            // keep the splash screen up for at least 1.5 seconds
            long toWait = (1500 - used) <= 0 ? 0 : (1500 - used);

            try {
                Thread.sleep(toWait);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The flag reads as true until it is written false; commit writes it synchronously
            // before the message is sent, so later launches take the message 2 path.
            if (getSharedPreferences("common", MODE_PRIVATE).getBoolean("first_open", true)) {
                getSharedPreferences("common", MODE_PRIVATE).edit().putBoolean("first_open", false).commit();
                launchHandler.sendEmptyMessage(3);
            } else {
                launchHandler.sendEmptyMessage(2);
            }
        }
    }

    static final class LaunchHandler extends Handler {
        /**
         * Held weakly so a pending message does not keep a destroyed splash activity in memory.
         */
        WeakReference<LaunchActivity> activityRef;

        public LaunchHandler(LaunchActivity activity) {
            activityRef = new WeakReference<LaunchActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            LaunchActivity activity = activityRef.get();
            // Stops a message from navigating once the activity is gone or already finishing.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (msg.what == 1) {
                ActivityNavigator.openActivity(activity, WelcomeActivity.class);
                activity.finish();
            } else if (msg.what == 2) {
                // A stored advert is passed as the AdInfo extra that AdvActivity reads; without
                // one, the login state decides between the main and quick login screens.
                AdvInfo advInfo = UserInfoStore.getInstance().getAdvInfo();
                if (advInfo != null) {
                    Intent intent = new Intent(activity, AdvActivity.class);
                    intent.putExtra("AdInfo", advInfo);
                    activity.startActivity(intent);
                } else {
                    if (UserSession.getInstance().isLoggedIn()) {
                        ActivityNavigator.openActivity(activity, MainActivity.class);
                    } else {
                        ActivityNavigator.openActivity(activity, QuickLoginActivity.class);
                    }
                }
                activity.overridePendingTransition(R.anim.ad_fade_enter, R.anim.ad_fade_exit);
                activity.finish();
            } else if (msg.what == 3) {
                ActivityNavigator.openActivity(activity, QuickLoginActivity.class);
                activity.overridePendingTransition(R.anim.ad_fade_enter, R.anim.ad_fade_exit);
                activity.finish();
            }
        }
    }
}
