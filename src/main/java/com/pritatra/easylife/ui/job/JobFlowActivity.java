/*
 * Shows the steps of one order flow as a list, lets the user attach a photo to a step, and submits
 * the flow or asks for it to be redone. reloadFlow fetches the flow from one of two request
 * classes, chosen by orderType (1 or any other value). It fills the adapter, keeps the result in
 * orderFlow, and hands it to showOrderFlow, which derives the submit button's label and enabled
 * state from how many lines have content. A photo pick records its target in currentLine, and the
 * chosen image is uploaded by UploadImageTask on a background thread; the returned key is then
 * handed to the adapter for that line. A successful submit or redo posts JobDetailHolder and
 * JobProcessChangedEvent on EventBus; submit then closes the screen, while redo reloads the flow.
 */
package com.pritatra.easylife.ui.job;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galderel.http.upload.QiniuUploader;
import com.luck.picture.lib.entity.LocalMedia;
import com.pritatra.easylife.R;
import com.pritatra.easylife.api.JobRequests;
import com.pritatra.easylife.api.QiniuApi;
import com.pritatra.easylife.api.TrainOrderApi;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.file.UploadFileQNResponse;
import com.pritatra.easylife.data.entity.file.UploadKeyQN;
import com.pritatra.easylife.data.entity.file.UploadKeyQNResponse;
import com.pritatra.easylife.data.entity.job.OrderFlow;
import com.pritatra.easylife.data.entity.job.OrderFlowLine;
import com.pritatra.easylife.data.entity.job.OrderFlowResponse;
import com.pritatra.easylife.data.event.JobDetailHolder;
import com.pritatra.easylife.data.event.JobProcessChangedEvent;
import com.pritatra.easylife.global.AsyncTask;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.job.adapter.OrderFlowLineAdapter;
import com.pritatra.easylife.utils.DialogUtils;
import com.pritatra.easylife.utils.FileUtils;
import com.pritatra.easylife.utils.ImageUtils;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.SpecialLoadingView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_job_flow)
public class JobFlowActivity extends BaseActivity implements OrderFlowLineAdapter.FlowLineListener{

    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.TextView_Title)
    private TextView titleView;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    @ViewInject(R.id.Button_Submit)
    Button submitButton;

    @ViewInject(R.id.TextView_Reset)
    private TextView resetView;

    //流程ID
    String orderFlowId;

    //是否为重做订单流程
    private boolean isReset;

    /**
     * The in-flight flow load. Only reloadFlow assigns it, so a new load cancels the previous one
     * and onDestroy cancels whatever is still pending; submit and redo calls are not kept here.
     */
    private BaseRequest request;

    /**
     * The flow from the last successful load, which onSubmitted re-reads to refresh the submit
     * counter; it stays null until a load succeeds.
     */
    private OrderFlow orderFlow;

    private OrderFlowLineAdapter adapter;

    /**
     * The line whose photo is being picked or uploaded. It is set by onPhotoPick and read by
     * UploadImageTask only when the upload finishes, so a later pick changes where a still-running
     * upload's key goes.
     */
    private OrderFlowLine currentLine;

    /**
     * The value 1 routes loading and submitting through TrainOrderApi; any other value uses
     * JobRequests. The value is also passed to the adapter as its mode and carried in
     * JobDetailHolder events.
     */
    int orderType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registration is paired with the unregister in onDestroy; without that, EventBus
        // would keep a reference to the destroyed activity.
        EventBus.getDefault().register(this);

        orderFlowId = getIntent().getStringExtra("order_flow_id");
        isReset = getIntent().getBooleanExtra("order_reset", false);
        orderType = getIntent().getIntExtra("order_type", 0);
        // A restored state overrides the intent extras, so after recreation the values saved in
        // onSaveInstanceState win. getString and getBoolean return null or false if a key is
        // missing.
        if (savedInstanceState != null) {
            orderFlowId = savedInstanceState.getString("order_flow_id");
            isReset = savedInstanceState.getBoolean("order_reset");
            orderType = savedInstanceState.getInt("order_type");
        }
        // The redo control is offered only when the screen was opened as a redo of the flow.
        if(isReset){
            resetView.setVisibility(View.VISIBLE);
        } else{
            resetView.setVisibility(View.GONE);
        }

        Toolbar toolbar = (Toolbar)findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new OrderFlowLineAdapter(this);
        adapter.setMode(orderType);
        adapter.setListener(this);
        // Editing stays off until a loaded flow reports whether it is still open; reloadFlow and
        // showOrderFlow then set it from the status.
        adapter.setEditable(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The button stays hidden until a load succeeds and the status is not "1".
        submitButton.setVisibility(View.GONE);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches do the same thing and differ only in which request class sends the
                // submit for orderFlowId.
                if(orderType == 1){
                    final ProgressDialog dialog = ProgressDialog.show(JobFlowActivity.this,"","正在提交数据......");
                    TrainOrderApi.submitOrderFlow(orderFlowId, new RequestCallback<BaseHttpResponse>() {
                        @Override
                        public void onSuccess(BaseHttpResponse response) {
                            dialog.dismiss();
                            if (response.isSuccessfull()) {
                                ToastUtils.showToast(JobFlowActivity.this,"提交成功");
                                // Other screens learn of the change through these two events
                                // before this one finishes; a failed response only shows the
                                // server message, if there is one, and keeps the screen open.
                                EventBus.getDefault().post(new JobDetailHolder(orderType));
                                EventBus.getDefault().post(new JobProcessChangedEvent());
                                submitButton.setVisibility(View.GONE);
                                JobFlowActivity.this.finish();
                            } else {
                                if (response.getMsg() != null) {
                                    ToastUtils.showToast(JobFlowActivity.this, response.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(ErrorType errorType, String error) {
                            dialog.dismiss();
                            if (!StringUtils.isBlank(error)) {
                                ToastUtils.showToast(JobFlowActivity.this, error);
                            }
                        }
                    });
                }else {
                    final ProgressDialog dialog = ProgressDialog.show(JobFlowActivity.this,"","正在提交数据......");
                    JobRequests.submitOrderFlow(orderFlowId, new RequestCallback<BaseHttpResponse>() {
                        @Override
                        public void onSuccess(BaseHttpResponse response) {
                            dialog.dismiss();
                            if (response.isSuccessfull()) {
                                ToastUtils.showToast(JobFlowActivity.this,"提交成功");
                                EventBus.getDefault().post(new JobDetailHolder(orderType));
                                EventBus.getDefault().post(new JobProcessChangedEvent());
                                submitButton.setVisibility(View.GONE);
                                JobFlowActivity.this.finish();
                            } else {
                                if (response.getMsg() != null) {
                                    ToastUtils.showToast(JobFlowActivity.this, response.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(ErrorType errorType, String error) {
                            dialog.dismiss();
                            if (!StringUtils.isBlank(error)) {
                                ToastUtils.showToast(JobFlowActivity.this, error);
                            }
                        }
                    });
                }
            }
        });

        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ProgressDialog dialog = ProgressDialog.show(JobFlowActivity.this,"","正在提交重做申请......");
                // The redo request is sent as the current session user's servant id; a missing
                // session user would fail here, before any request is made.
                String servantId = UserSession.getInstance().getUserInfo().getServantId();
                JobRequests.resetFlow(servantId, orderFlowId, new RequestCallback<BaseHttpResponse>() {
                    @Override
                    public void onSuccess(BaseHttpResponse response) {
                        dialog.dismiss();
                        if (response.isSuccessfull()) {
                            ToastUtils.showToast(JobFlowActivity.this,"提交成功");
                            EventBus.getDefault().post(new JobDetailHolder(orderType));
                            EventBus.getDefault().post(new JobProcessChangedEvent());
                            // Unlike submit, a successful redo keeps the screen and reloads the
                            // flow, so the lines and status shown come from the server again.
                            reloadFlow();
                        } else {
                            if(response.getMsg() != null){
                                ToastUtils.showToast(JobFlowActivity.this, response.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(ErrorType errorType, String error) {
                        dialog.dismiss();
                        if(!StringUtils.isBlank(error)){
                            ToastUtils.showToast(JobFlowActivity.this, error);
                        }
                    }
                });
            }
        });

        // This is the first load; it runs after the adapter and the click listeners exist, because
        // its callbacks use them.
        reloadFlow();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling stops a pending load from calling back into a destroyed activity; a request
        // that is already cancelled is left alone.
        if(request != null && !request.isCanceled()){
            request.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJobChange(JobDetailHolder info){

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same three keys are read back in onCreate, so a renamed key here must be renamed
        // there too.
        outState.putString("order_flow_id", orderFlowId);
        outState.putBoolean("order_reset", isReset);
        outState.putInt("order_type",orderType);
    }

    private void showOrderFlow(OrderFlow flow){
        titleView.setText(flow.getName());
        // Status "1" makes the lines read-only; any other value, including null, leaves them
        // editable.
        adapter.setEditable(!"1".equals(flow.getStatus()));
        List<OrderFlowLine> lines = flow.getOrderFlowLineVoList();
        if(lines != null){
            // A line counts as submitted when its content is not blank. For example, with 3 lines
            // of which 2 have content, the button reads "提交( 2/3)" and is disabled; with 3 of 3 it
            // is enabled.
            int submited = 0;
            for(OrderFlowLine line : lines){
                if(!StringUtils.isBlank(line.getContent())){
                    submited ++;
                }
            }
            // An empty list gives 0 == 0, so the button is enabled with the label "( 0/0)".
            if(submited == flow.getOrderFlowLineVoList().size()){
                submitButton.setEnabled(true);
            } else{
                submitButton.setEnabled(false);
            }
            submitButton.setText("提交" + "( " + submited + "/" + flow.getOrderFlowLineVoList().size() +")");
        } else{
            submitButton.setEnabled(false);
        }
    }

    final void reloadFlow(){
        // Cancelling first ensures that only the newest load can update the adapter and the submit
        // button.
        if(request != null && !request.isCanceled()){
            request.cancel();
        }

        loadingView.showLoading();
        // The button is hidden while loading so that it cannot be pressed against a stale flow;
        // the success callback shows it again if the flow is still open.
        submitButton.setVisibility(View.GONE);

        if(orderType == 1){
            request = TrainOrderApi.getOrderFlow(orderFlowId, new RequestCallback<OrderFlowResponse>() {
                @Override
                public void onSuccess(OrderFlowResponse response) {
                    // The loading view is hidden before the response is checked. On an
                    // unsuccessful response, only the toast appears and the list keeps its
                    // previous contents.
                    loadingView.setVisibility(View.GONE);
                    if (response.isSuccessfull()) {
                        OrderFlow orderFlow = response.getResult();
                        adapter.setLines(orderFlow.getOrderFlowLineVoList());
                        adapter.setEditable(!"1".equals(orderFlow.getStatus()));
                        if (!"1".equals(orderFlow.getStatus())) {
                            submitButton.setVisibility(View.VISIBLE);
                        } else {
                            submitButton.setVisibility(View.GONE);
                        }
                        // The flow is stored before showOrderFlow runs, so that later onSubmitted
                        // calls count from this same object.
                        JobFlowActivity.this.orderFlow = orderFlow;
                        showOrderFlow(orderFlow);
                    } else {
                        ToastUtils.showToast(JobFlowActivity.this, response.getMsg());
                    }
                }

                @Override
                public void onFailure(ErrorType errorType, String error) {
                    // On a transport failure the loading view shows its error state; the submit
                    // button stays hidden because reloadFlow hid it.
                    loadingView.showError();
                }
            });
        }else {
            // This is the same handling as the branch above, using JobRequests for order types
            // other than 1.
            request = JobRequests.getOrderFlow(orderFlowId, new RequestCallback<OrderFlowResponse>() {
                @Override
                public void onSuccess(OrderFlowResponse response) {
                    loadingView.setVisibility(View.GONE);
                    if (response.isSuccessfull()) {
                        OrderFlow orderFlow = response.getResult();
                        adapter.setLines(orderFlow.getOrderFlowLineVoList());
                        adapter.setEditable(!"1".equals(orderFlow.getStatus()));
                        if (!"1".equals(orderFlow.getStatus())) {
                            submitButton.setVisibility(View.VISIBLE);
                        } else {
                            submitButton.setVisibility(View.GONE);
                        }
                        JobFlowActivity.this.orderFlow = orderFlow;
                        showOrderFlow(orderFlow);
                    } else {
                        ToastUtils.showToast(JobFlowActivity.this, response.getMsg());
                    }
                }

                @Override
                public void onFailure(ErrorType errorType, String error) {
                    loadingView.showError();
                }
            });
        }
    }

    /**
     * Called by the adapter when a line wants a photo. The line is remembered, and a dialog offers
     * two choices: item 0 opens the camera and item 1 opens the gallery; cancelling the dialog
     * starts nothing.
     */
    @Override
    public void onPhotoPick(OrderFlowLine line) {
        currentLine = line;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.add_img_choice, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0:
                        openCamera();
                        break;
                    case 1:
                        openGallery();
                        break;
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Only the first picked image is used; an empty result returns before any upload. A camera
     * shot is copied into DCIM/EasyLife under a name built from the current time in milliseconds
     * plus ".jpg", and the media scanner broadcast makes the copy visible to gallery apps. The
     * upload then starts with the session user's servant id and token, in the order doInBackground
     * reads them.
     */
    @Override
    protected void handleMediaResult(List<LocalMedia> result, boolean isFromCamera) {
        super.onImagesSelected(result);
        if(result.size() == 0){
            return;
        }
        LocalMedia media = result.get(0);
        File file = new File(media.getPath());
        if(isFromCamera){
            File targetFileDir = new File(Environment.getExternalStorageDirectory(), "DCIM/EasyLife/");

            if (!targetFileDir.exists())
                targetFileDir.mkdir();
            String imageName = System.currentTimeMillis() + ".jpg";
            File copyFile = new File(targetFileDir, imageName);
            // A failed copy keeps the original shot, which is then uploaded.
            if (FileUtils.copyFile(file, copyFile)) {
                sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                        .parse("file://" + copyFile.getAbsolutePath())));
                file.deleteOnExit();
                file = copyFile;
            }
        }
        UserInfo user = UserSession.getInstance().getUserInfo();
        new UploadImageTask(file.getPath()).execute(user.getServantId(), user.getToken());
    }

    @Override
    public void onSubmitted() {
        showOrderFlow(orderFlow);
    }

    /**
     * The upload runs in three stages: onPreExecute shows a progress dialog, doInBackground gets
     * an upload token and sends the compressed image, and onPostExecute hands the resulting key to
     * the adapter or shows a failure toast.
     */
    class UploadImageTask extends AsyncTask<String, Integer, UploadKeyQNResponse> {

        private String imagePath;

        private Dialog progressDialog;

        /**
         * This is set to true at the start of doInBackground, so in onPostExecute a null result
         * always counts as a failed upload.
         */
        private boolean uploaded;

        /**
         * This is the key returned by the upload service for the stored image; it stays null if no
         * upload response was received.
         */
        private String imageKey;

        public UploadImageTask(String imagePath) {
            this.imagePath = imagePath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = DialogUtils.showProgressDialog(JobFlowActivity.this, R.string.submiting_image);
        }

        @Override
        protected UploadKeyQNResponse doInBackground(String... params) {
            // The arguments are positional: index 0 is the servant id and index 1 is the token, as
            // passed from handleMediaResult.
            String servantId = params[0];
            String token = params[1];
            uploaded = true;
            // This blocking call gets the key and token that the upload itself must carry. A null
            // or unsuccessful response skips the upload, and the method returns null below.
            UploadKeyQNResponse uploadKeyQNResponse = QiniuApi.getUploadToken(servantId,
                    token);
            if (uploadKeyQNResponse != null && uploadKeyQNResponse.isSuccessfull()) {
                UploadKeyQN keyQN = uploadKeyQNResponse.getResult();
                Map<String, String> uploadParams = new HashMap<String, String>();
                uploadParams.put("key", keyQN.getKey());
                uploadParams.put("token", keyQN.getToken());
                // The compressed copy is what gets sent, while the key below is derived from the
                // uncompressed path.
                String uploadImagePath = ImageUtils.compressImage(getApplicationContext(), imagePath);
                // The key is the decimal form of the path's hash code, so a negative hash keeps
                // its minus sign, for example "-12345".
                String key = String.valueOf(imagePath.hashCode());
                Object response = QiniuUploader.getInstance().upload(uploadParams, key,
                        new File(uploadImagePath).getAbsolutePath(), "image/jpeg", "http://upload.qiniu.com/");
                // Any response that is not an UploadFileQNResponse, null included, ends the task
                // with a null result, so no key reaches the adapter.
                if ((response != null) && (response instanceof UploadFileQNResponse)) {
                    UploadFileQNResponse fileQNResponse = (UploadFileQNResponse) response;
                    imageKey = fileQNResponse.getKey();
                }else{
                    return null;
                }
            }
            // The returned UploadKeyQNResponse is empty and serves only as a success marker; null
            // means that getting the token or uploading failed.
            if (uploadKeyQNResponse == null || !uploadKeyQNResponse.isSuccessfull()) {
                return null;
            } else {
                return new UploadKeyQNResponse();
            }
        }

        @Override
        protected void onPostExecute(UploadKeyQNResponse result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // On success, the key is given to the adapter for currentLine as it stands when the
            // upload completes.
            if (uploaded && result == null) {
                ToastUtils.showToast(JobFlowActivity.this, R.string.image_submit_fail);
            } else {
                adapter.submitContent(currentLine,imageKey);
            }
        }
    }

}
