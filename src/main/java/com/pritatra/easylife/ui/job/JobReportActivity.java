/*
 * Fetches the installation report of one order through JobRequests.getReportInfo and fills
 * read-only text fields and a photo grid. orderId comes from the intent extra, and saved state
 * overrides it. loadReport cancels any pending request before starting a new one; retry calls it
 * again, and onDestroy cancels what is left. The root layout is made visible only when a
 * successful reply carries a result.
 */
package com.pritatra.easylife.ui.job;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.JobRequests;
import com.pritatra.easylife.data.entity.job.JobReportInfo;
import com.pritatra.easylife.data.entity.job.JobReportResponse;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.knowledge.adapter.PlanHeaderPhotoAdapter;
import com.pritatra.easylife.utils.DateUtils;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.BrandGridView;
import com.pritatra.easylife.widget.SpecialLoadingView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_job_report)
public class JobReportActivity extends BaseActivity {

    @ViewInject(R.id.LinearLayout_RootView)
    private LinearLayout rootLayout;

    @ViewInject(R.id.TextView_Product_Model)
    private TextView productModelView;

    @ViewInject(R.id.TextView_Product_Serial)
    private TextView productSerialView;

    @ViewInject(R.id.TextView_Invoice)
    private TextView invoiceView;

    @ViewInject(R.id.TextView_Guaranty_Date)
    private TextView guarantyDateView;

    @ViewInject(R.id.TextView_Name)
    private TextView nameView;

    @ViewInject(R.id.TextView_Mobile)
    private TextView mobileView;

    @ViewInject(R.id.TextView_Area)
    private TextView areaView;

    @ViewInject(R.id.TextView_Addr)
    private TextView addressView;

    @ViewInject(R.id.TextView_Install_Type)
    private TextView installTypeView;

    @ViewInject(R.id.TextView_Remark)
    private TextView remarkView;

    @ViewInject(R.id.GridView_Photo)
    private BrandGridView photoGridView;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    /**
     * Holds the last successful result and is overwritten by each load.
     */
    private JobReportInfo reportInfo;
    private PlanHeaderPhotoAdapter adapter;

    private String orderId;

    /**
     * Holds the request returned by the last API call so it can be cancelled.
     */
    private BaseRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getIntent().getStringExtra("order_id");
        if (savedInstanceState != null) {
            orderId = savedInstanceState.getString("order_id");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter is attached before the first load so setPhotos in the callback has a target.
        adapter = new PlanHeaderPhotoAdapter(this);
        photoGridView.setAdapter(adapter);
        loadReport();
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadReport();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("order_id", orderId);
    }

    final void loadReport() {
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
        loadingView.showLoading();
        request = JobRequests.getReportInfo(orderId, new RequestCallback() {
            @Override
            public void onSuccess(Object entity) {
                JobReportResponse response = (JobReportResponse) entity;
                // Any server reply hides the loading view. A failed reply or a null result only
                // shows the server message as a toast, and the root layout keeps whatever
                // visibility it had.
                loadingView.setVisibility(View.GONE);
                if (response.isSuccessfull() && response.getResult() != null) {
                    reportInfo = response.getResult();
                    rootLayout.setVisibility(View.VISIBLE);
                    productModelView.setText(reportInfo.getMachineVersion());
                    productSerialView.setText(reportInfo.getSerialNumber());
                    invoiceView.setText(reportInfo.getDebitNo());
                    // The warranty start time is shown with a four-digit year, a two-digit month
                    // and a two-digit day, joined by dashes.
                    guarantyDateView.setText(DateUtils.formatDate(reportInfo.getWarrantyStartTime(), "yyyy-MM-dd"));

                    nameView.setText(reportInfo.getCustomerName());
                    mobileView.setText(reportInfo.getCustomerMobile());
                    areaView.setText(reportInfo.getCustomerPlace());
                    addressView.setText(reportInfo.getCustomerAddress());

                    // An install type of 1 shows the normal-install label. Any other value,
                    // including 0, shows the abnormal-install label.
                    installTypeView.setText(1 == reportInfo.getInstallType() ? "正常安装" : "异常安装");

                    remarkView.setText(reportInfo.getInstallRemarks());
                    adapter.setPhotos(reportInfo.getReportImgs());
                } else {
                    ToastUtils.showToast(JobReportActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String msg) {
                // A transport failure shows the error state. Retry goes through loadReport, which
                // cancels any pending request first.
                loadingView.showError();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a pending request from running on after the activity is gone.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
    }
}
