/*
 * Settings screen that shows the app version and cache size and handles the About, Feedback,
 * rating, clear-cache and sign-out rows. xUtils injects the two text views and routes the five
 * listed ids to onClick, which branches by view id. Sign-out clears the local session and opens
 * LaunchActivity. When both a cid and a bind uid are stored, it first makes a bindClientId call.
 */
package com.pritatra.easylife.ui.mine;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.ApiRequests;
import com.pritatra.easylife.data.SessionCleaner;
import com.pritatra.easylife.data.prefs.AccountPrefs;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.global.StoragePaths;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.launch.LaunchActivity;
import com.pritatra.easylife.utils.FileUtils;
import com.pritatra.easylife.utils.PhoneUtils;
import com.pritatra.easylife.utils.StorageDirUtils;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.utils.ToastUtils;

import java.io.File;
import java.text.DecimalFormat;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    @ViewInject(R.id.TextView_Cache)
    private TextView cacheSizeText;

    @ViewInject(R.id.TextView_Version)
    private TextView versionText;

    /**
     * Converts bytes to mebibytes with two decimals and a literal M suffix: 1572864 bytes gives
     * 1.5, shown as "1.50M", and 0 gives "0.00M".
     */
    private void showCacheSize(long cacheSize) {
        DecimalFormat decimalFormat = new DecimalFormat("#0.00M");
        double sizeMd = cacheSize / 1024D / 1024D;
        cacheSizeText.setText(decimalFormat.format(sizeMd));
    }

    /**
     * Measures only the cache storage directory; the doc folder that is deleted along with it is
     * not counted.
     */
    private long getCacheSize() {
        File cacheDir = StorageDirUtils.getStorageDir(this, StoragePaths.CACHE_DIR);
        return FileUtils.getDirSize(cacheDir.getAbsolutePath());
    }

    @Event({R.id.RelativeLayout_About_Us, R.id.RelativeLayout_Feedback, R.id.RelativeLayout_Give_Score, R.id.RelativeLayout_Clear_Cache, R.id.Button_Exit})
    private void onClick(View v) {
        if (v.getId() == R.id.RelativeLayout_About_Us) {
            ActivityNavigator.openActivity(this, AboutUsActivity.class);
        } else if (v.getId() == R.id.RelativeLayout_Feedback) {
            ActivityNavigator.openActivity(this, FeedbackActivity.class);
        } else if (v.getId() == R.id.RelativeLayout_Give_Score) {
            String versionName = PhoneUtils.getVersionName(this);
            PhoneUtils.openMarket(this, versionName);
        } else if (v.getId() == R.id.RelativeLayout_Clear_Cache) {
            // The check looks at the cache directory alone, so when that is empty the doc folder
            // is left in place.
            if (getCacheSize() <= 0) {
                ToastUtils.showToast(SettingActivity.this, R.string.setting_no_cache_to_clean);
            } else {
                ToastUtils.showToast(SettingActivity.this, R.string.setting_cache_clean);
                FileUtils.deleteDir(StorageDirUtils.getStorageDir(SettingActivity.this, StoragePaths.CACHE_DIR).getAbsolutePath());
                FileUtils.deleteDir(getExternalFilesDir("doc").getAbsolutePath());
                // Measuring again after deletion makes the label show what remains instead of
                // assuming zero.
                showCacheSize(getCacheSize());
            }
        } else if (v.getId() == R.id.Button_Exit) {
            // Without network, sign-out does nothing and shows no message.
            if (!PhoneUtils.isNetworkAvailable(this)) {
                return;
            }
            String cid = AccountPrefs.getCid(this);
            String bindUid = AccountPrefs.getBindUid(this);
            // With no binding on record, the session is cleared locally and no request is made.
            if (StringUtils.isBlank(cid) || StringUtils.isBlank(bindUid)) {
                SessionCleaner.clearSession();
                ActivityNavigator.openActivity(this, LaunchActivity.class);
                return;
            }
            // Passes null along with the stored cid. A server-reported error keeps the user signed
            // in and shows its message. A transport failure clears the stored bind uid and signs
            // out anyway, just as success does.
            ApiRequests.bindClientId(null, cid, new RequestCallback() {
                @Override
                public void onSuccess(Object result) {
                    BaseHttpResponse response = (BaseHttpResponse) result;
                    if (response.isSuccessfull()) {
                        AccountPrefs.setBindUid(SettingActivity.this, null);
                        SessionCleaner.clearSession();
                        ActivityNavigator.openActivity(SettingActivity.this, LaunchActivity.class);
                    } else {
                        ToastUtils.showToast(SettingActivity.this, response.getMsg());
                    }
                }

                @Override
                public void onFailure(ErrorType errorType, String error) {
                    AccountPrefs.setBindUid(SettingActivity.this, null);
                    SessionCleaner.clearSession();
                    ActivityNavigator.openActivity(SettingActivity.this, LaunchActivity.class);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String versionName = PhoneUtils.getVersionName(this);
        // The version label is the version name with a leading V.
        versionText.setText("V" + versionName);

        showCacheSize(getCacheSize());
    }
}
