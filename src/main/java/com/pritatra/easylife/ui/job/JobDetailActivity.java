/*
 * Shows one job order for the servant side: an order summary arrives as a parcelable under
 * "order_info", and a JobDetailFragment loads the full detail beside it. refreshButtons maps the
 * summary's servant status and type onto which action views show. The EventBus handlers copy the
 * fragment's latest status into orderInfo and rerun it. Clicks open a date picker that submits a
 * service time, open gadget, service, job or report editors, or start a Pingpp payment whose
 * outcome returns through onActivityResult. A two-step tips overlay is shown until it is dismissed
 * once, which is recorded in this activity's preferences.
 */
package com.pritatra.easylife.ui.job;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.pritatra.easylife.R;
import com.pritatra.easylife.api.JobRequests;
import com.pritatra.easylife.data.event.JobAssignEvent;
import com.pritatra.easylife.data.event.JobDetailHolder;
import com.pritatra.easylife.data.event.JobListRefreshEvent;
import com.pritatra.easylife.data.event.TextHolder;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.job.JobDetailInfo;
import com.pritatra.easylife.data.entity.job.JobListInfo;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.DialogUtils;
import com.pritatra.easylife.utils.PhoneUtils;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.PayDialog;
import com.pingplusplus.android.Pingpp;

import java.util.Date;

import org.apmem.tools.layouts.FlowLayout;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_job_detail)
public class JobDetailActivity extends BaseActivity {

    @ViewInject(R.id.ImageButton_More)
    private ImageButton moreButton;

    @ViewInject(R.id.ImageButton_Pay)
    private ImageButton payButton;

    @ViewInject(R.id.FlowLayout_More)
    private FlowLayout moreLayout;

    @ViewInject(R.id.More_bg)
    private View moreBg;

    @ViewInject(R.id.TextView_Date)
    private TextView dateText;

    @ViewInject(R.id.TextView_Report)
    private TextView reportText;

    @ViewInject(R.id.TextView_Service)
    private TextView serviceText;
    
    @ViewInject(R.id.TextView_Job)
    private TextView jobText;

    @ViewInject(R.id.TextView_Gadget)
    private TextView gadgetText;

    @ViewInject(R.id.ImageView_Phone)
    private ImageView phoneImage;

    @ViewInject(R.id.RelativeLayout_Tips)
    RelativeLayout tipsLayout;
    @ViewInject(R.id.ImageView_Finish)
    ImageView finishImage;
    @ViewInject(R.id.ImageView_Tools)
    ImageView toolsImage;

    /**
     * Order summary from the intent or saved state; the status and type that refreshButtons reads
     * come from here. The event handlers overwrite its servant status in place so the two stay in
     * step.
     */
    JobListInfo orderInfo;

    private boolean orderOp;

    private TimePickerView datePicker;

    /**
     * Holds the loaded detail; found again or created in onCreate, so it is non-null after that.
     */
    private JobDetailFragment detailFragment;

    /**
     * Status 2 or 3 shows the date entry plus one edit entry: service when type is 1, gadget for
     * any other type. Status 5 and every other status hide the more and pay buttons. The closing
     * block runs for every status, so for example status 3 with type 1 ends with date and service
     * text visible, phone shown, and report, more button and its background hidden. The pay button
     * is hidden on every path.
     */
    private void refreshButtons() {
        if (orderInfo.getOrderStatusServant() == 2 || orderInfo.getOrderStatusServant() == 3) {
            moreButton.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.GONE);
            dateText.setVisibility(View.VISIBLE);
            if (orderInfo.getType() == 1) {
                jobText.setVisibility(View.GONE);
                gadgetText.setVisibility(View.GONE);
                serviceText.setVisibility(View.VISIBLE);
            } else {
                jobText.setVisibility(View.GONE);
                gadgetText.setVisibility(View.VISIBLE);
                serviceText.setVisibility(View.GONE);
            }
        } else if (orderInfo.getOrderStatusServant() == 5) {
            moreButton.setVisibility(View.GONE);
            payButton.setVisibility(View.GONE);
            moreBg.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.GONE);
            payButton.setVisibility(View.GONE);
            moreBg.setVisibility(View.GONE);
        }

        //报告入口与更多菜单统一隐藏
        reportText.setVisibility(View.GONE);
        phoneImage.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.GONE);
        moreBg.setVisibility(View.GONE);
    }

    /**
     * Callers treat null as "detail not available" and skip the action that needs it.
     */
    private JobDetailInfo getDetailInfo() {
        if (detailFragment != null) {
            return detailFragment.getJobDetail();
        }
        return null;
    }
    
    /**
     * Turns the more button back from 45 to 0 degrees about its centre, undoing the opening
     * rotation. fillAfter keeps the final angle. Every menu action calls this, even when the menu
     * was not opened.
     */
    private void hideMoreMenu() {
        moreBg.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);

        RotateAnimation roate = new RotateAnimation(45f, 0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        roate.setDuration(300);
        roate.setFillAfter(true);
        moreButton.startAnimation(roate);
    }

    @Event({R.id.ImageButton_Pay, R.id.ImageButton_More, R.id.ImageView_Phone,
            R.id.More_bg, R.id.TextView_Date, R.id.TextView_Report,
            R.id.TextView_Service, R.id.TextView_Job, R.id.TextView_Gadget, 2131296362})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ImageView_Phone:
                if (getDetailInfo() != null) {
                    // The call waits for the detail to load, though the number dialled does not
                    // come from it.
                    PhoneUtils.callPhone(this, "0000-0000000");
                }
                break;
            case R.id.TextView_Date:
                // A new picker is built on each tap, so the listener below always refers to the
                // current orderInfo.
                datePicker = new TimePickerView(this, TimePickerView.Type.ALL);
                datePicker.a(new Date());
                datePicker.a();
                datePicker.d();
                // The picked date is sent as epoch milliseconds with the order id and the
                // logged-in servant's id. The progress dialog is dismissed on both failure and
                // success.
                datePicker.a(new TimePickerView.a() {
                    @Override
                    public void a(Date date) {
                        UserInfo userInfo = UserSession.getInstance().getUserInfo();
                        final Dialog dialog = DialogUtils.showProgressDialog(JobDetailActivity.this, R.string.submiting_data);
                        RequestCallback callback = new RequestCallback() {
                            @Override
                            public void onFailure(ErrorType type, String msg) {
                                dialog.dismiss();
                                ToastUtils.showToast(JobDetailActivity.this, R.string.network_err_info);
                            }

                            @Override
                            public void onSuccess(Object result) {
                                BaseHttpResponse response = (BaseHttpResponse) result;
                                dialog.dismiss();
                                // Both events are posted on success, so the list screen refreshes
                                // and this activity's onEventJobChange re-reads the status.
                                if (response.isSuccessfull()) {
                                    ToastUtils.showToast(JobDetailActivity.this, R.string.data_submit_success);
                                    //通知订单列表刷新
                                    EventBus.getDefault().post(new JobListRefreshEvent());
                                    //通知订单详情刷新
                                    EventBus.getDefault().post(new JobDetailHolder());
                                } else {
                                    // A server-side rejection shows the server's own message, not
                                    // the generic network error.
                                    ToastUtils.showToast(JobDetailActivity.this, response.getMsg());
                                }
                            }
                        };
                        JobRequests.setServiceTime(orderInfo.getOrderId(),
                                userInfo.getServantId(), date.getTime(), callback);
                    }
                });
                datePicker.b();
                // Only the more menu closes here; the picker stays on screen.
                hideMoreMenu();
                break;
            case R.id.TextView_Gadget:
                JobDetailInfo jobDetailInfo = getDetailInfo();
                if (jobDetailInfo != null) {
                    ActivityNavigator.openJobGadgetEdit(this,jobDetailInfo.getOrderId(), jobDetailInfo.getAccesOrderId(), 0);
                }
                hideMoreMenu();
                break;
            case R.id.TextView_Report:
                JobListInfo info = orderInfo;
                // The report editor receives the same summary under the same "order_info" key.
                Intent intent = new Intent(this, JobReportEditActivity.class);
                intent.putExtra("order_info", info);
                startActivity(intent);
                hideMoreMenu();
                break;
            case R.id.TextView_Job:
                jobDetailInfo = getDetailInfo();
                if (jobDetailInfo != null) {
                    ActivityNavigator.openJobServiceOrderEdit(this, jobDetailInfo.getOrderId(),jobDetailInfo.getServiceOrderId(), 0);
                }
                hideMoreMenu();
                break;

            case R.id.TextView_Service:
                jobDetailInfo = getDetailInfo();
                if (jobDetailInfo != null) {
                    // The order id comes from the summary and the service content id from the
                    // loaded detail, so both must be present.
                    ActivityNavigator.openJobServiceEdit(this, orderInfo.getOrderId(), jobDetailInfo.getServiceContentId());
                }
                hideMoreMenu();
                break;

            case R.id.ImageButton_More:
                moreBg.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.VISIBLE);

                // Opening rotates the button from 0 to 45 degrees in 100 ms; hideMoreMenu reverses
                // it in 300 ms.
                RotateAnimation roate = new RotateAnimation(0f, 45f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);

                roate.setDuration(100);
                roate.setFillAfter(true);
                moreButton.startAnimation(roate);
                break;

            case R.id.ImageButton_Pay:
                hideMoreMenu();
                // The dialog gets the customer and order ids. The charge string it returns is
                // handed to Pingpp, and the payment outcome comes back through onActivityResult.
                PayDialog.showPayDialog(this, orderInfo.getCustomerId(), orderInfo.getOrderId(), new PayDialog.PayCallback() {
                    @Override
                    public void onPayResult(String chargs) {
                        Pingpp.createPayment(JobDetailActivity.this, chargs);
                    }
                });
                break;

            case R.id.More_bg:
                hideMoreMenu();
                break;
        }
    }

    /**
     * Acts only on the payment request code with RESULT_OK. "success" toasts, posts both refresh
     * events and finishes, while the other known results only toast. Any unrecognised string is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /** 支付页面返回处理 */
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // result: The string will be one of: "success", "fail", "cancel", "invalid", "unknown"
                String result = data.getExtras().getString("pay_result");
                if ("success".equals(result)) {
                    ToastUtils.showToast(this,"支付成功");
                    //通知订单详情刷新
                    EventBus.getDefault().post(new JobDetailHolder());
                    //通知订单列表刷新
                    EventBus.getDefault().post(new JobListRefreshEvent());
                    //刷新后退出
                    this.finish();
                } else if ("fail".equals(result)) {
                    ToastUtils.showToast(this,"支付失败");
                } else if ("cancel".equals(result)) {
                    ToastUtils.showToast(this,"取消支付");
                } else if ("invalid".equals(result)) {
                    ToastUtils.showToast(this,"支付插件未安装");
                } else if ("unknown".equals(result)) {
                    ToastUtils.showToast(this,"支付正在查询，请耐心等待");
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so events posted while the screen is alive reach the handlers below;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);

        orderInfo = getIntent().getParcelableExtra("order_info");
        orderOp = getIntent().getBooleanExtra("order_op", false);

        // Saved state wins over the intent, so a status updated by events survives recreation.
        if (savedInstanceState != null) {
            orderInfo = savedInstanceState.getParcelable("order_info");
            orderOp = savedInstanceState.getBoolean("order_op");
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs before the fragment exists and uses only orderInfo's status and type.
        refreshButtons();

        // After recreation the FragmentManager has already restored the fragment, so reusing it
        // avoids adding a second copy into the container.
        detailFragment = (JobDetailFragment) getSupportFragmentManager().findFragmentById(R.id.Fragment_Container);
        if (detailFragment == null) {
            detailFragment = JobDetailFragment.newInstance(orderInfo.getOrderId());
            getSupportFragmentManager().beginTransaction().add(R.id.Fragment_Container, detailFragment).commit();
        }

        // getPreferences uses a file private to this activity. "JobShowTips" becomes true once the
        // user has stepped through both tips.
        final SharedPreferences sp = getPreferences(MODE_PRIVATE);
        if(sp.getBoolean("JobShowTips",false)){
            tipsLayout.setVisibility(View.GONE);
        }else{
            tipsLayout.setVisibility(View.VISIBLE);
            tipsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 工具提示可见时切换到完成提示，否则关闭提示并记录已展示
                    if(toolsImage.getVisibility() == View.VISIBLE) {
                        toolsImage.setVisibility(View.GONE);
                        finishImage.setVisibility(View.VISIBLE);
                    } else {
                        finishImage.setVisibility(View.GONE);
                        tipsLayout.setVisibility(View.GONE);
                        // Saved with apply, which writes in the background, so the tips stay
                        // hidden on later launches.
                        sp.edit().putBoolean("JobShowTips",true).apply();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * When the detail is loaded its servant status replaces the summary's; otherwise the old
     * status stays. Either way the buttons are redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJobChange(JobDetailHolder holder) {
        JobDetailInfo info = getDetailInfo();
        if (info != null) {
            orderInfo.setOrderStatusServant(info.getOrderStatusServant());
        }
        refreshButtons();
    }

    /**
     * Handles assignment the same way as a detail change: sync the status if loaded, then redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJobAssign(JobAssignEvent detail) {
        JobDetailInfo info = getDetailInfo();
        if (info != null) {
            orderInfo.setOrderStatusServant(info.getOrderStatusServant());
        }
        refreshButtons();
    }

    /**
     * Besides syncing the status, this shows the tools tip again while the overlay is up. The next
     * tap on the overlay then moves to the finish tip rather than closing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReddotChange(TextHolder holder) {
        JobDetailInfo info = getDetailInfo();
        if (info != null) {
            orderInfo.setOrderStatusServant(info.getOrderStatusServant());
        }
        if(tipsLayout.getVisibility() == View.VISIBLE) {
            toolsImage.setVisibility(View.VISIBLE);
        }
        refreshButtons();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the possibly event-updated summary, which onCreate prefers over the intent on
        // recreation.
        outState.putParcelable("order_info", orderInfo);
        outState.putBoolean("order_op", orderOp);
    }
}
