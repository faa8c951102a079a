/*
 * Loads one training order by servant id and order id, shows its details and lets the user approve
 * or reject it. onCreate reads the status code and both ids from the launching intent, sets the
 * buttons and panels through showStatus, then starts the load. The load callback fills the views
 * and the shared detailInfo and merchant fields, which the click handlers read later. Approve and
 * reject both call CertificateApi.auditTrainOrder; on success each posts an OrderChangedEvent and
 * switches the screen to the matching result state with showStatus.
 */
package com.pritatra.easylife.ui.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.CertificateApi;
import com.pritatra.easylife.api.TrainOrderApi;
import com.pritatra.easylife.data.event.OrderChangedEvent;
import com.pritatra.easylife.data.entity.job.JobDetailInfo;
import com.pritatra.easylife.data.entity.job.JobDetailResponse;
import com.pritatra.easylife.data.entity.job.JobOrderMode;
import com.pritatra.easylife.data.entity.job.JobOrderType;
import com.pritatra.easylife.data.entity.job.OrderMerchant;
import com.pritatra.easylife.data.entity.job.OrderProductInfo;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.job.adapter.JobProductAdapter;
import com.pritatra.easylife.utils.PhoneUtils;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_train_order)
public class TrainStudentOrderActivity extends BaseActivity
{
    @ViewInject(R.id.Button_Submit)
    private Button submitButton;
    @ViewInject(R.id.Button_Reject)
    private Button rejectButton;
    /**
     * authedLayout and unPassLayout are the two result panels, and each case of showStatus makes
     * at most one of them visible.
     */
    @ViewInject(R.id.LinearLayout_Authed)
    private LinearLayout authedLayout;
    @ViewInject(R.id.LinearLayout_UnPass)
    private LinearLayout unPassLayout;
    @ViewInject(R.id.RecyclerView_Order)
    private RecyclerView orderRecycler;
    @ViewInject(R.id.TextView_Job_No)
    TextView jobNoText;
    @ViewInject(R.id.TextView_Job_Type)
    TextView jobTypeText;
    @ViewInject(R.id.TextView_Job_Business)
    TextView businessText;
    @ViewInject(R.id.TextView_Job_Address)
    TextView addressText;
    @ViewInject(R.id.ImageView_Phone)
    private ImageView phoneImage;
    @ViewInject(R.id.TextView_Title)
    private TextView titleText;
    /**
     * Filled with the server's reason when the screen opens with code "3", or with the typed
     * reason after a successful reject.
     */
    @ViewInject(R.id.TextView_Reason)
    TextView reasonText;

    /**
     * Status code from the "type" extra, kept as a decimal string. "2" shows the approve and
     * reject buttons, "1" the authed panel and "3" the unpass panel.
     */
    String statusType;

    /**
     * Handle of the order load, kept only so onDestroy can cancel it.
     */
    private BaseRequest request;
    /**
     * Null until the load succeeds. The phone, submit and reject handlers check it and do nothing
     * while it is null.
     */
    JobDetailInfo detailInfo;
    List<OrderProductInfo> productList;
    JobProductAdapter productAdapter;
    protected String orderId;
    protected String servantId;
    /**
     * May stay null if the response carries no merchant. The business text click then does
     * nothing.
     */
    OrderMerchant merchant;


    /**
     * Integer.valueOf throws NumberFormatException on a null or non-numeric code. A number other
     * than 1, 2 or 3 leaves all four views as they are. Each handled case sets all four views, so
     * a later call, as in the audit callbacks, fully replaces the earlier state.
     */
    private void showStatus(String status){
        switch (Integer.valueOf(status))
        {
            case 2:
                rejectButton.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
                authedLayout.setVisibility(View.GONE);
                unPassLayout.setVisibility(View.GONE);
                break;
            case 1:
                authedLayout.setVisibility(View.VISIBLE);
                unPassLayout.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                break;
            case 3:
                unPassLayout.setVisibility(View.VISIBLE);
                authedLayout.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        titleText.setText("模拟单");
        productList = new ArrayList<>();
        Intent intent = getIntent();

        // The extras are read before showStatus because it needs statusType. A missing "type"
        // extra makes that call throw.
        statusType = intent.getStringExtra("type");
        orderId = intent.getStringExtra("orderId");
        servantId = intent.getStringExtra("servantId");
        showStatus(statusType);

        orderRecycler.setFocusable(false);
        orderRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached before the request starts, so the callback only has to hand it
        // the product list.
        productAdapter = new JobProductAdapter(this);
        productAdapter.setFlowOrderType();
        orderRecycler.setAdapter(productAdapter);
        request = TrainOrderApi.getOrder(servantId, orderId, new RequestCallback()
        {
            @Override
            public void onSuccess(Object data)
            {
                JobDetailResponse response = (JobDetailResponse) data;
                // On an unsuccessful response the server message is shown in a toast and the
                // detail fields stay blank.
                if (response.isSuccessfull())
                {
                    detailInfo = response.getResult();
                    // Replaces the empty list created above with the list from the response.
                    productList = detailInfo.getOrderProductVoList();
                    productAdapter.setOrderProducts(productList);
                    addressText.setText(detailInfo.getOrderCustomerVo().getAddress());
                    jobNoText.setText(detailInfo.getOrderNo());
                    jobTypeText.setText(JobOrderMode.getTitle(detailInfo.getType()) + " | " + JobOrderType.getTitle(detailInfo.getServiceType()));
                    merchant = detailInfo.getOrderMerchantVo();
                    if (merchant != null)
                    {
                        // With a blank phone the name is shown without styling. The click handler
                        // below checks the same condition, so such a name never starts a call.
                        if (StringUtils.isBlank(merchant.getPhone()))
                        {
                            businessText.setText(merchant.getName());
                        } else
                        {
                            String str = merchant.getName();
                            if (str == null)
                            {
                                str = "";
                            }
                            // Only the last four characters, the contact label, get the primary
                            // colour. For the name "ABC" the text is "ABC | 联系商家" with 10
                            // characters, so the span covers 6 to 10. A null name gives the text "
                            // | 联系商家".
                            str = str + " | 联系商家";
                            SpannableStringBuilder style = new SpannableStringBuilder(str);
                            int color = ContextCompat.getColor(TrainStudentOrderActivity.this, R.color.colorPrimary);
                            style.setSpan(new ForegroundColorSpan(color), str.length() - 4, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            businessText.setText(style);
                        }
                    }
                    // The stored reason is shown only when the screen opened with code "3". A
                    // later reject sets reasonText from the typed text instead.
                    if(statusType.equals("3"))
                        reasonText.setText(detailInfo.getOrderStatusDescServant());
                } else
                {
                    ToastUtils.showToast(TrainStudentOrderActivity.this, response.getMsg());
                }

            }

            @Override
            public void onFailure(ErrorType errorType, String errorMsg)
            {
            }
        });
        phoneImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dials a fixed number, and only once the order has loaded.
                if (detailInfo != null)
                {
                    PhoneUtils.callPhone(TrainStudentOrderActivity.this, "000-0000-0000");
                }
            }
        });
        businessText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Mirrors the styling rule above: calls only when a merchant with a non-blank
                // phone was loaded.
                if (merchant != null && !StringUtils.isBlank(merchant.getPhone()))
                {
                    PhoneUtils.callPhone(TrainStudentOrderActivity.this, merchant.getPhone());
                }

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Taps before the load succeeds are ignored.
                if (detailInfo == null)
                {
                    return;
                }
                // Approves with value 1 and no reason. On success the "1" layout hides both
                // buttons, so the same order cannot be submitted again from this screen.
                // statusType itself keeps its launch value.
                CertificateApi.auditTrainOrder(detailInfo.getOrderId(),1,null,new RequestCallback()
                {
                    @Override
                    public void onSuccess(Object data)
                    {
                        EventBus.getDefault().post(new OrderChangedEvent());
                        showStatus("1");
                    }

                    @Override
                    public void onFailure(ErrorType errorType, String errorMsg)
                    {
                        ToastUtils.showToast(TrainStudentOrderActivity.this, errorMsg);
                    }
                });
            }
        });

        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailInfo == null) {
                    return;
                }
                // Each tap builds a new dialog with a five-line EditText for the reason.
                AlertDialog.Builder builder=new AlertDialog.Builder(TrainStudentOrderActivity.this,R.style.PassDialog);
                builder.setTitle("驳回理由");
                final  EditText text=new EditText(TrainStudentOrderActivity.this);
                text.setBackgroundColor(getResources().getColor(R.color.white));
                text.setGravity(Gravity.NO_GRAVITY);
                text.setLines(5);

                builder.setView(text);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {

                        // Only an empty string is refused; text made only of spaces is accepted
                        // and sent.
                        if(text.getText().toString().isEmpty())
                        {
                            Toast.makeText(TrainStudentOrderActivity.this, "请输入驳回理由！", Toast.LENGTH_SHORT).show();
                            //利用Java的反射机制，将mShowing强制变为false，使对话框点击按钮后不关闭
                            try {
                                // The flag is looked up on the parent class of the dialog's
                                // runtime class. If the lookup or the write throws, the exception
                                // is only printed and the dialog keeps its normal behaviour.
                                java.lang.reflect.Field field = dialoginterface.getClass()
                                        .getSuperclass().getDeclaredField(
                                                "mShowing");
                                field.setAccessible(true);
                                // 将mShowing变量设为false，表示对话框已关闭
                                field.set(dialoginterface, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            //利用Java的反射机制，将mShowing恢复为true，使对话框可以正常关闭
                            try {
                                // The flag has to be set back to true before dismiss. Otherwise an
                                // earlier empty attempt would have left it false and this dismiss
                                // would not close the dialog.
                                java.lang.reflect.Field field = dialoginterface.getClass()
                                        .getSuperclass().getDeclaredField(
                                                "mShowing");
                                field.setAccessible(true);
                                // 将mShowing变量设为true，表示对话框已打开
                                field.set(dialoginterface, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialoginterface.dismiss();
                            // Rejects with value 2 and the typed reason. The EditText is read
                            // again in the callback after the dialog is gone. On success the "3"
                            // layout is shown and the reason is set locally without reloading the
                            // order.
                            CertificateApi.auditTrainOrder(detailInfo.getOrderId(),2,text.getText().toString(),new RequestCallback()
                            {
                                @Override
                                public void onSuccess(Object data)
                                {
                                    EventBus.getDefault().post(new OrderChangedEvent());
                                    showStatus("3");
                                    reasonText.setText(text.getText().toString());
                                }

                                @Override
                                public void onFailure(ErrorType errorType, String errorMsg)
                                {
                                    ToastUtils.showToast(TrainStudentOrderActivity.this, errorMsg);
                                }
                            });
                        }
                    }
                });
                // Restores the flag for the same reason as the confirm branch, so cancel still
                // closes the dialog after an empty confirm attempt.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {
                        try {
                            java.lang.reflect.Field field = dialoginterface.getClass()
                                    .getSuperclass().getDeclaredField(
                                            "mShowing");
                            field.setAccessible(true);
                            // 将mShowing变量设为true，表示对话框已打开
                            field.set(dialoginterface, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialoginterface.dismiss();
                    }

                });
                // Back or an outside tap closes the dialog without running either handler. The
                // flag may then stay false, which has no later effect because the next tap creates
                // a new dialog.
                builder.setCancelable(true);
                builder.create().show();
            }
        });


    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Only the order load is cancelled here. The audit calls are not stored in a field, so
        // they are not cancelled.
        if (request != null && !request.isCanceled())
        {
            request.cancel();
        }
    }
}
