/*
 * Shows one document, downloading it first when no local copy exists for its URL.
 * FileUtils.getDocFile maps the document URL to a local path. onCreate either shows that file at
 * once or calls startDownload, and this activity itself receives the progress, failure and success
 * callbacks. On success the download is copied to the local path, and showDocument then picks a
 * viewer: PDFView for .pdf, the WebView for .txt, .xml or .html, and the tips view for anything
 * else. The more button hands the local file to PhoneUtils.openFile.
 */
package com.pritatra.easylife.ui.brand;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.a.d;
import com.galderel.download.DownloadListener;
import com.galderel.download.DownloadProgressListener;
import com.galderel.download.DownloadRequest;
import com.galderel.download.Downloader;
import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.product.DocInfo;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.FileUtils;
import com.pritatra.easylife.utils.ImageUtils;
import com.pritatra.easylife.utils.PhoneUtils;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.utils.ToastUtils;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 文档查看页
 */
@ContentView(R.layout.activity_doc_detail)
public class DocDetailActivity extends BaseActivity implements d, DownloadProgressListener, DownloadListener {
    @ViewInject(R.id.Toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.TextView_Title)
    private TextView titleView;

    @ViewInject(R.id.WebView_H5)
    private WebView webView;

    @ViewInject(R.id.LinearLayout_Download)
    private LinearLayout downloadLayout;

    @ViewInject(R.id.TextView_Name)
    private TextView nameView;

    @ViewInject(R.id.Button_Download)
    Button downloadButton;

    @ViewInject(R.id.RelativeLayout_Progress)
    RelativeLayout progressLayout;

    @ViewInject(R.id.TextView_Progress)
    private TextView progressText;

    @ViewInject(R.id.ProgressBar)
    private ProgressBar progressBar;

    @ViewInject(R.id.ImageView_Close)
    private ImageView closeView;

    @ViewInject(R.id.pdfView)
    private PDFView pdfView;

    @ViewInject(R.id.ImageView_More)
    private ImageView moreView;

    @ViewInject(R.id.TextView_Tips)
    TextView tipsView;

    /**
     * Document to show; it is read in onCreate and used without a null check, so the intent or
     * saved state must supply it.
     */
    DocInfo docInfo;

    private String docTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        docInfo = getIntent().getParcelableExtra("doc_info");
        docTitle = getIntent().getStringExtra("doc_title");

        // Saved state overrides the intent extras after recreation; the keys match those written
        // in onSaveInstanceState.
        if(savedInstanceState != null) {
            docInfo = savedInstanceState.getParcelable("doc_info");
            docTitle = savedInstanceState.getString("doc_title");
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DocDetailActivity.this.finish();
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(true);
        }

        // A blank title keeps the layout's text; showDocument later replaces it with the document
        // name anyway.
        if(!StringUtils.isBlank(docTitle)) {
            titleView.setText(docTitle);
        }

        // If a local copy exists, the download UI is hidden. Otherwise every viewer is hidden and
        // the download starts at once, with the progress area shown in place of the button.
        if(FileUtils.getDocFile(this, docInfo.getUrl()).exists()) {
            downloadLayout.setVisibility(View.GONE);
            showDocument(docInfo);
        } else {
            tipsView.setVisibility(View.GONE);
            pdfView.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.VISIBLE);
            String docSize = docInfo.getSize() + "";
            nameView.setText(docInfo.getName());
            // The label is set now but shown only if the download fails, because onFailure makes
            // the button visible again. Example: a size of 3.5 reads as 下载 （3.5M）.
            downloadButton.setText("下载 （" + docSize + "M）");
            downloadButton.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            startDownload(docInfo);
        }

        // Retry path: it hides the button and tips again and restarts the download with the
        // progress bar back at zero.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadButton.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                tipsView.setVisibility(View.GONE);
                startDownload(docInfo);
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPrompt();
            }
        });

        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resolves the same local path that showDocument uses, so it opens the stored
                // copy; that file may not exist before a download completes.
                File file = FileUtils.getDocFile(DocDetailActivity.this, docInfo.getUrl());
                PhoneUtils.openFile(DocDetailActivity.this, file);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Nothing is displayed when the local file is missing, but the title switches to the document
     * name in every case.
     */
    private void showDocument(DocInfo docInfo) {
        downloadLayout.setVisibility(View.GONE);
        titleView.setText(docInfo.getName());
        File docFile = FileUtils.getDocFile(this, docInfo.getUrl());
        if(docFile.exists()) {
            tipsView.setVisibility(View.GONE);
            // The extension check is case-insensitive, so a URL ending in .PDF also goes to
            // PDFView.
            if(docInfo.getUrl().toLowerCase().endsWith(".pdf")) {
                pdfView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                pdfView.fromFile(docFile)
                        .a().a(this)
                        .b();
            } else {
                // Only these file types can be shown in the web view
                String docUrl = docInfo.getUrl();
                // Only the listed text-like extensions are loaded into the WebView; any other type
                // hides both viewers and shows the tips view.
                boolean supported;
                if(docUrl != null) {
                    String lowerUrl = docUrl.toLowerCase();
                    supported = lowerUrl.endsWith(".pdf") || lowerUrl.endsWith(".txt")
                            || lowerUrl.endsWith(".xml") || lowerUrl.endsWith(".html");
                } else {
                    supported = false;
                }
                if(supported) {
                    pdfView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    String url = "file://" + docFile.getAbsolutePath();
                    webView.loadUrl(url);
                } else {
                    pdfView.setVisibility(View.GONE);
                    webView.setVisibility(View.GONE);
                    tipsView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("doc_info", docInfo);
        outState.putString("doc_title", docTitle);
    }

    protected final void startDownload(DocInfo info) {
        // The download id is the string hash of the converted URL, so repeated downloads of one
        // document reuse the same id; it may be negative, for example "-1234".
        String docUrl = ImageUtils.toImageUrl(info.getUrl());
        String id = "" + docUrl.hashCode();
        Downloader.getInstance(this)
                .downloadAsync(id, docUrl, this, this);
        // Resets the bar so that a retry starts from zero rather than from the last failed
        // attempt's progress.
        progressBar.setProgress(0);
    }

    @Override
    public void onFailure(DownloadRequest request, int statusCode, String responseString) {
        // Brings back the download button so the user can retry. onSuccess also reaches this
        // method, with status 0 and no body, when the copy fails.
        ToastUtils.showToast(this, "下载失败，请重试!");
        downloadButton.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onProgress(DownloadRequest request, long bytesWritten, long totalSize) {
        // The percentage is computed in long before the cast, so 5,000,000 of 20,000,000 bytes
        // gives 25. A total of 0 or less leaves the bar unchanged, but the text still updates.
        if(totalSize > 0) {
            progressBar.setProgress((int) (100 * bytesWritten / totalSize));
        }
        progressText.setText("下载中...(" + Formatter.formatFileSize(this,
                bytesWritten) + "/" + Formatter.formatFileSize(this, totalSize) + ")");
    }

    @Override
    public void onSuccess(DownloadRequest request, File file) {
        // The download is copied to the getDocFile path because showDocument and the more button
        // look only there. If the reported file is missing, nothing changes and the progress area
        // stays visible.
        if(file.exists()) {
            // A failed copy is a failed download: the button comes back to retry it.
            if(FileUtils.copyFile(file, FileUtils.getDocFile(this, docInfo.getUrl()))) {
                showDocument(docInfo);
            } else {
                onFailure(request, 0, null);
            }
            // The temporary download is only marked for deletion when the VM exits; it is not
            // removed now.
            file.deleteOnExit();
        }
    }

    protected static void dismissPrompt() {

    }
}
