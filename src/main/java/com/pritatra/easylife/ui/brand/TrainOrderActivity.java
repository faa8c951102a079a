/*
 * Hosts the detail of one training order and embeds a TrainOrderFragment for its content. It reads
 * the order id, servant id and auditing flag from the intent or saved state, and manages a
 * floating "more" menu of actions. The activity learns about the job only through EventBus: a
 * JobDetailHolder event stores the detail and refreshes the buttons, while a JobAssignEvent only
 * refreshes them. Menu actions open edit screens, place a call, or pick a service time that is
 * sent to the server, after which change events are posted for other screens.
 */
package com.pritatra.easylife.ui.brand;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.pritatra.easylife.R;
import com.pritatra.easylife.api.TrainOrderApi;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.job.JobDetailInfo;
import com.pritatra.easylife.data.event.JobAssignEvent;
import com.pritatra.easylife.data.event.JobDetailHolder;
import com.pritatra.easylife.data.event.OrderChangedEvent;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.DialogUtils;
import com.pritatra.easylife.utils.PhoneUtils;
import com.pritatra.easylife.utils.ToastUtils;

import java.util.Date;

import org.apmem.tools.layouts.FlowLayout;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_job_detail)
public class TrainOrderActivity extends BaseActivity
{
    @ViewInject(R.id.ImageView_Phone)
    private ImageView phoneView;

    @ViewInject(R.id.TextView_Report)
    private TextView reportView;

    @ViewInject(R.id.TextView_Service)
    private TextView serviceView;

    @ViewInject(R.id.TextView_Job)
    private TextView jobView;

    @ViewInject(R.id.FlowLayout_More)
    private FlowLayout moreLayout;

    @ViewInject(R.id.ImageButton_More)
    private ImageButton moreButton;

    @ViewInject(R.id.More_bg)
    private View moreBg;

    private TimePickerView timePicker;

    /**
     * True when the screen is opened for auditing; it hides the action buttons and is passed to
     * the fragment as canReview.
     */
    private boolean orderAuditing;
    private String servantId;
    String orderId;

    private TrainOrderFragment fragment;

    /**
     * Latest job detail received over EventBus; null until the first JobDetailHolder event, and
     * each click action that reads it checks for null first.
     */
    private JobDetailInfo jobDetail;

    /**
     * Recomputes visibility from jobDetail and orderAuditing; with no detail yet, the action
     * controls are hidden and nothing else is touched.
     */
    private void updateButtons()
    {
        if (jobDetail == null)
        {
            reportView.setVisibility(View.GONE);
            serviceView.setVisibility(View.GONE);
            moreBg.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);

            return;
        }

        if (jobDetail.getStatus() == 4)
        {
            moreButton.setVisibility(View.VISIBLE);
        }
        else
        {
            moreButton.setVisibility(View.GONE);
            moreBg.setVisibility(View.GONE);
        }

        reportView.setVisibility(View.GONE);
        serviceView.setVisibility(View.GONE);

        if (orderAuditing)
        {
            moreBg.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        }
        else
        {
            // Outside auditing, type 1 hides the job entry and other types show it; the phone icon
            // is shown only in this branch.
            if (jobDetail.getType() == 1)
            {
                jobView.setVisibility(View.GONE);
            }
            else
            {
                jobView.setVisibility(View.VISIBLE);
            }
            phoneView.setVisibility(View.VISIBLE);
        }

        moreButton.setVisibility(View.GONE);
        moreBg.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle state)
    {
        super.onCreate(state);

        // Registered early so job events reach this screen; onDestroy unregisters so a finished
        // activity receives no more events.
        EventBus.getDefault().register(this);

        orderAuditing = getIntent().getBooleanExtra("order_auditing", false);
        orderId = getIntent().getStringExtra("order_id");
        servantId = getIntent().getStringExtra("order_servant_id");

        // Saved state overrides the intent extras, using the keys written in onSaveInstanceState.
        if (state != null)
        {
            orderAuditing = state.getBoolean("order_auditing");
            orderId = state.getString("order_id");
            servantId = state.getString("order_servant_id");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // Runs before any event has set jobDetail, so this first pass hides the action controls.
        updateButtons();

        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only when the container is empty; this avoids stacking two copies.
        fragment = (TrainOrderFragment) getSupportFragmentManager().findFragmentById(R.id.Fragment_Container);
        if (fragment == null)
        {
            fragment = TrainOrderFragment.newInstance(orderId);
            getSupportFragmentManager().beginTransaction().add(R.id.Fragment_Container, fragment).commit();
        }
        // These plain fields are assigned on every create, including on a restored fragment,
        // because only orderId goes through newInstance.
        fragment.canReview = orderAuditing;
        fragment.accountId = servantId;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode lets the handlers touch views regardless of which thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJobAssign(JobAssignEvent event)
    {
        updateButtons();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJobUpdate(JobDetailHolder holder)
    {
        // Replaces the stored detail with whatever the holder carries; if that is null,
        // updateButtons hides the controls again.
        jobDetail = holder.getJobDetail();
        updateButtons();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putBoolean("order_auditing", orderAuditing);
        outState.putString("order_id", orderId);
        outState.putString("order_servant_id", servantId);
    }

    /**
     * Hides the menu and its backdrop and rotates the more button back from 45 to 0 degrees around
     * its centre over 300 ms; fillAfter keeps the final angle applied.
     */
    private void collapseMore()
    {
        moreBg.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);

        RotateAnimation animation = new RotateAnimation(45, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setFillAfter(true);

        moreButton.startAnimation(animation);
    }

    /**
     * One handler serves the more button, its backdrop, every menu entry and the phone icon.
     * xUtils binds the listed ids to it, and the switch dispatches on the clicked view's id.
     */
    @Event(value = {R.id.ImageButton_More, R.id.More_bg, R.id.TextView_Date, R.id.TextView_Report,
            R.id.TextView_Service, R.id.ImageView_Phone, R.id.TextView_Job, R.id.TextView_Gadget, 2131296362})
    private void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ImageButton_More:
            {
                moreBg.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.VISIBLE);

                // Turns the more button 45 degrees about its centre in 100 ms and holds that
                // angle, the reverse of collapseMore's rotation.
                RotateAnimation animation = new RotateAnimation(0, 45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(100);
                animation.setFillAfter(true);

                moreButton.startAnimation(animation);
                break;
            }

            case R.id.More_bg:
                collapseMore();
                break;

            case R.id.TextView_Date:
            {
                // A new picker is built on each tap and replaces any earlier one in timePicker.
                timePicker = new TimePickerView(this, TimePickerView.Type.ALL);

                timePicker.a(new Date());

                timePicker.a();
                timePicker.d();

                timePicker.a(new TimePickerView.a()
                {
                    // Receives the chosen date; the progress dialog is dismissed in both
                    // callbacks, so it cannot stay on screen.
                    @Override
                    public void a(Date date)
                    {
                        final Dialog dialog = DialogUtils.showProgressDialog(TrainOrderActivity.this, R.string.submiting_data);
                        RequestCallback callback = new RequestCallback()
                        {
                            @Override
                            public void onSuccess(Object response)
                            {
                                BaseHttpResponse httpResponse = (BaseHttpResponse)response;
                                dialog.dismiss();
                                if (httpResponse.isSuccessfull())
                                {
                                    ToastUtils.showToast(TrainOrderActivity.this, R.string.data_submit_success);

                                    // Posting JobDetailHolder also reaches this activity's own
                                    // onEventJobUpdate and makes any open TrainStuActivity reload
                                    // its students.
                                    EventBus.getDefault().post(new OrderChangedEvent());
                                    EventBus.getDefault().post(new JobDetailHolder(1));
                                }
                                else
                                {
                                    ToastUtils.showToast(TrainOrderActivity.this, httpResponse.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(ErrorType errorType, String message)
                            {
                                dialog.dismiss();
                                ToastUtils.showToast(TrainOrderActivity.this, R.string.network_err_info);
                            }
                        };

                        // getTime gives milliseconds since the epoch, so the server receives the
                        // picked moment as a millisecond timestamp.
                        TrainOrderApi.setServiceTime(orderId, date.getTime(), callback);
                    }
                });

                timePicker.b();

                // The menu collapses at once; the time submission runs later, when the picker's
                // callback fires.
                collapseMore();

                break;
            }

            case R.id.TextView_Report:
                collapseMore();
                break;

            case R.id.TextView_Service:
            {
                // Without a detail the tap only collapses the menu.
                if (jobDetail != null)
                {
                    ActivityNavigator.openJobServiceEdit(TrainOrderActivity.this, orderId, jobDetail.getServiceContentId());
                }
                collapseMore();
                break;
            }

            case R.id.ImageView_Phone:
            {
                // The call is placed only once a job detail has arrived; unlike the menu entries,
                // this case leaves the menu as it is.
                if (jobDetail != null)
                {
                    PhoneUtils.callPhone(TrainOrderActivity.this, "000-00000000");
                }
                break;
            }

            case R.id.TextView_Job:
            {
                if (jobDetail != null)
                {
                    ActivityNavigator.openJobServiceOrderEdit(TrainOrderActivity.this, jobDetail.getOrderId(), jobDetail.getServiceOrderId(), 1);
                }
                collapseMore();
                break;
            }

            case R.id.TextView_Gadget:
            {
                if (jobDetail != null)
                {
                    ActivityNavigator.openJobGadgetEdit(TrainOrderActivity.this, jobDetail.getOrderId(), jobDetail.getAccesOrderId(), 1);
                }
                collapseMore();
                break;
            }
        }
    }
}
