/*
 * Shows a cached launch advert image full screen with a one-second countdown, then opens the main
 * screen if the user is logged in or quick login otherwise. onCreate reads the AdvInfo from the
 * intent extra or from saved state, loads its local image file, and starts a Handler that posts
 * message 1 every second. Each tick lowers countdown and refreshes the skip label until it reaches
 * zero. Taps on the skip label or the image can end the wait early. Each exit that goes through
 * finish gets the fade transition.
 */
package com.pritatra.easylife.ui.launch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.common.AdvInfo;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.MainActivity;
import com.pritatra.easylife.ui.account.QuickLoginActivity;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.h5.BaseH5Activity;
import com.pritatra.easylife.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_ad)
public class AdvActivity extends BaseActivity {
    @ViewInject(R.id.iv_ad)
    private ImageView adImage;
    @ViewInject(R.id.tv_skip)
    private TextView skipText;

    private AdvInfo advInfo;

    private Handler handler;
    /**
     * Default number of seconds, used when the advert's duration is 0; a nonzero duration replaces
     * it in onCreate.
     */
    private int countdown = 3;

    /**
     * An isJump of 0 marks an advert that cannot be skipped, so the label shows only the remaining
     * seconds; otherwise it uses the click_skip string formatted with the count.
     */
    private void refreshSkipText() {
        if (advInfo.getIsJump() == 0) {
            skipText.setText("" + countdown);
        } else {
            skipText.setText(getString(R.string.click_skip, countdown));
        }
    }

    @Event({R.id.tv_skip, R.id.iv_ad})
    private void onClick(View v) {
        if (v.getId() == R.id.tv_skip) {
            // Skip taps do nothing for adverts with isJump 0, so the countdown has to run out.
            if (advInfo.getIsJump() != 0) {
                if (UserSession.getInstance().isLoggedIn()) {
                    ActivityNavigator.openActivity(this, MainActivity.class);
                } else {
                    ActivityNavigator.openActivity(this, QuickLoginActivity.class);
                }
                // Removing the pending tick stops the handler from opening the next screen a
                // second time after this tap has already done so.
                handler.removeMessages(1);
                finish();
            }
        } else if (v.getId() == R.id.iv_ad) {
            boolean openNative = false;
            String linkUrl = advInfo.getLinkUrl();
            // A blank link makes the image tap do nothing; with a link, the H5 page opens with
            // from_launch set to true, in place of the main or login screen.
            if (!StringUtils.isBlank(linkUrl)) {
                Intent intent = new Intent(this, BaseH5Activity.class);
                intent.putExtra("title", "");
                intent.putExtra("url", linkUrl);
                intent.putExtra("from_launch", true);
                startActivity(intent);
                openNative = true;
            }

            if (openNative) {
                handler.removeMessages(1);
                finish();
            }
        }
    }

    @Override
    protected final boolean isImmersiveEnabled() {
        return false;
    }

    @Override
    public void finish() {
        // Overridden so that every exit, whether from the countdown, a skip or an image tap, plays
        // the fade animation.
        super.finish();
        overridePendingTransition(R.anim.ad_fade_enter, R.anim.ad_fade_exit);
    }

    /**
     * Left empty so the back key cannot dismiss the advert.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        // The intent extra comes first; the saved-state copy is used when the activity is
        // recreated and the intent carries none.
        advInfo = (AdvInfo) getIntent().getSerializableExtra("AdInfo");
        if (advInfo == null && savedInstanceState != null) {
            advInfo = (AdvInfo) savedInstanceState.getSerializable("AdInfo");
        }

        // With no advert there is nothing to show, so the user is sent straight on; handler stays
        // null here, which is why onDestroy checks it.
        if (advInfo == null) {
            if (UserSession.getInstance().isLoggedIn()) {
                ActivityNavigator.openActivity(this, MainActivity.class);
            } else {
                ActivityNavigator.openActivity(this, QuickLoginActivity.class);
            }
            finish();
            return;
        }

        ImageLoader.getInstance().displayImage("file://" + advInfo.getLocalPath(), adImage);

        // Example: a duration of 5 shows 5, then 4, 3, 2 and 1 at one-second steps, and the tick
        // after 1 reaches 0 and navigates, about 5 seconds in all.
        if (advInfo.getDuration() != 0) {
            countdown = advInfo.getDuration();
        }

        handler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                super.handleMessage(msg);
                countdown--;
                if (countdown == 0) {
                    if (UserSession.getInstance().isLoggedIn()) {
                        ActivityNavigator.openActivity(AdvActivity.this, MainActivity.class);
                    } else {
                        ActivityNavigator.openActivity(AdvActivity.this, QuickLoginActivity.class);
                    }
                    finish();
                } else {
                    refreshSkipText();
                    sendEmptyMessageDelayed(1, 1000);
                }
            }
        };

        refreshSkipText();
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the advert so a recreated activity can fall back to it in onCreate.
        outState.putSerializable("AdInfo", advInfo);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeMessages(1);
        }
        super.onDestroy();
    }
}
