/*
 * Shows a web page under a toolbar, and subclasses may call showPage again after super.onCreate to
 * load their own page. JavaScript and DOM storage are on, links stay in this WebView, and Back
 * walks the page history before closing. finish is overridden so every way of closing goes through
 * the launch check.
 */
package com.pritatra.easylife.ui.h5;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.MainActivity;
import com.pritatra.easylife.ui.account.QuickLoginActivity;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.StringUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Web page with a title bar. The "title" and "url" extras name the page; with no title the page's
 * own title is shown. A page opened from the launch advert ("from_launch") goes on to the main or
 * login screen when it closes, since the advert screen is already gone.
 */
@ContentView(R.layout.activity_h5)
public class BaseH5Activity extends BaseActivity {

    @ViewInject(R.id.TextView_Title)
    private TextView titleView;

    @ViewInject(R.id.WebView_H5)
    protected WebView webView;

    private boolean fromLaunch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fromLaunch = getIntent().getBooleanExtra("from_launch", false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's title only fills a blank title bar, so a title passed to showPage
                // wins. With a null or blank title, the page's own title shows.
                if (StringUtils.isBlank(titleView.getText().toString())) {
                    titleView.setText(title);
                }
            }
        });

        // Null extras are allowed here. A blank url loads nothing, and a subclass can call
        // showPage again afterwards.
        showPage(getIntent().getStringExtra("title"), getIntent().getStringExtra("url"));
    }

    protected final void showPage(String title, String url) {
        titleView.setText(title);
        if (!StringUtils.isBlank(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's history. Only at its first page does the activity
        // close, which also runs the launch check in finish.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // The next screen is opened before super.finish. It is the main or the login screen,
        // chosen by the session's login state at the moment of closing.
        if (fromLaunch) {
            if (UserSession.getInstance().isLoggedIn()) {
                ActivityNavigator.openActivity(this, MainActivity.class);
            } else {
                ActivityNavigator.openActivity(this, QuickLoginActivity.class);
            }
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed together with the activity, releasing its page.
        webView.destroy();
        super.onDestroy();
    }
}
