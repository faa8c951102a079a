/*
 * Lets the user write a comment on a plan, attach photos, and submit both. Photos come in through
 * onImagesSelected and are listed in ImageAdapter, whose last cell is an add button. On submit
 * with photos, UploadTask uploads to Qiniu in the background each photo that has no key yet,
 * recording path-to-key pairs in uploadedKeys. It then builds submittedKeys in photo order and
 * calls submit. Without photos, submit sends the text alone. A successful submit posts
 * CommentAddedEvent and closes the screen.
 */
package com.pritatra.easylife.ui.knowledge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.galderel.http.upload.QiniuUploader;
import com.luck.picture.lib.entity.LocalMedia;
import com.pritatra.easylife.R;
import com.pritatra.easylife.api.KnowledgeApi;
import com.pritatra.easylife.api.QiniuApi;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.file.UploadFileQNResponse;
import com.pritatra.easylife.data.entity.file.UploadKeyQN;
import com.pritatra.easylife.data.entity.file.UploadKeyQNResponse;
import com.pritatra.easylife.data.event.CommentAddedEvent;
import com.pritatra.easylife.global.AsyncTask;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.DialogUtils;
import com.pritatra.easylife.utils.ImageUtils;
import com.pritatra.easylife.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加点评
 */
@ContentView(R.layout.activity_comment)
public class CommentActivity extends BaseActivity{
    @ViewInject(R.id.EditText_Content)
    private EditText contentInput;

    @ViewInject(R.id.RecyclerView)
    private RecyclerView imageList;

    private ImageAdapter imageAdapter;

    /**
     * Plan the comment belongs to, read from the plan_id extra or from saved state after a
     * restore.
     */
    private String planId;
    /**
     * Upload keys sent with the comment, rebuilt on every submit attempt.
     */
    private List<String> submittedKeys = new ArrayList<>();
    /**
     * Maps a local photo path to its uploaded key. Entries outlive failed attempts, so a retried
     * submit re-uploads only photos that still lack a key.
     */
    private Map<String,String> uploadedKeys = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        planId = getIntent().getStringExtra("plan_id");
        // Saved state overrides the intent extra when both are present.
        if (savedInstanceState != null) {
            planId = savedInstanceState.getString("plan_id");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imageList.setLayoutManager(new GridLayoutManager(this, 3));
        imageAdapter = new ImageAdapter(this);
        imageList.setAdapter(imageAdapter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("plan_id",planId);
    }

    @Event(R.id.Button_Submit)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.Button_Submit:
                if (TextUtils.isEmpty(contentInput.getText().toString())) {
                    ToastUtils.showToast(CommentActivity.this, R.string.content_not_null);
                } else {
                    // The item count includes the add button, so a size of 1 means no photos.
                    int size = imageAdapter.getItemCount();
                    UserInfo userInfo = UserSession.getInstance().getUserInfo();
                    if (size>1) {//包含了一个添加图片按钮
                        // The servant id and the token reach doInBackground as params[0] and
                        // params[1].
                        new UploadTask().execute(new String[]{userInfo.getServantId(),userInfo.getToken()});
                    } else {
                        // Keys from an earlier attempt are cleared, so a text-only comment sends
                        // none.
                        submittedKeys.clear();
                        submit();
                    }
                }
                break;
        }
    }

    private void submit(){
        final String content = contentInput.getText().toString();
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        final Dialog dialog = DialogUtils.showProgressDialog(this, R.string.submiting_data);
        KnowledgeApi.addPlanRemark(planId, userInfo.getServantId(), content, submittedKeys, new RequestCallback() {
            @Override
            public void onFailure(ErrorType errorType, String message) {
                dialog.dismiss();
                ToastUtils.showToast(CommentActivity.this, R.string.network_err_info);
            }

            @Override
            public void onSuccess(Object data) {
                BaseHttpResponse response = (BaseHttpResponse) data;
                dialog.dismiss();
                if (response.isSuccessfull()) {
                    ToastUtils.showToast(CommentActivity.this, R.string.data_submit_success);
                    EventBus.getDefault().post(new CommentAddedEvent());
                    finish();
                } else {
                    ToastUtils.showToast(CommentActivity.this, response.getMsg());
                }
            }
        });
    }

    @Override
    protected final void onImagesSelected(List<LocalMedia> resultList) {
        super.onImagesSelected(resultList);
        // Only the first selected item is added, and an empty result is ignored.
        if (resultList.size() == 0)
            return;

        LocalMedia media = resultList.get(0);

        File file = new File(media.getPath());
        imageAdapter.addPhoto(file);
    }

    final class UploadTask extends AsyncTask{
        private List<String> paths;
        private Dialog progressDialog;

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread, so the photo list and the progress dialog are captured
            // before any upload starts.
            paths = imageAdapter.getPhotoPaths();
            progressDialog =DialogUtils.showProgressDialog(CommentActivity.this,R.string.submiting_image);
        }

        @Override
        protected final UploadKeyQNResponse doInBackground(Object... params) {
            String userId = (String) params[0];
            String token = (String) params[1];

            UploadKeyQNResponse response = null;
            for (String path : paths) {
                if (uploadedKeys.containsKey(path))
                    continue;

                // A fresh upload token is requested for every photo.
                response = QiniuApi.getUploadToken(userId, token);
                if (response != null && response.isSuccessfull() && response.getResult() != null) {
                    UploadKeyQN result = response.getResult();
                    Map<String, String> uploadParams = new HashMap<>();
                    uploadParams.put("key", result.getKey());
                    uploadParams.put("token", result.getToken());

                    // The compressed file is uploaded, but its key is stored under the original
                    // path, which is how later retries recognise it.
                    String compressPath = ImageUtils.compressImage(getApplicationContext(), path);
                    Object obj = QiniuUploader.getInstance().upload(uploadParams, path.hashCode() + "", new File(compressPath).getAbsolutePath(), "image/jpeg", "http://upload.qiniu.com/");
                    // Any result that is not an UploadFileQNResponse counts as failure and ends
                    // the whole task.
                    if (obj == null || !(obj instanceof UploadFileQNResponse)) {
                        return null;
                    }

                    UploadFileQNResponse upfileResponse = (UploadFileQNResponse) obj;
                    uploadedKeys.put(path, upfileResponse.getKey());
                }else{
                    return null;
                }
            }

            response = new UploadKeyQNResponse();
            return response;
        }

        @Override
        protected final void onPostExecute(Object result) {
            UploadKeyQNResponse response = (UploadKeyQNResponse) result;
            super.onPostExecute(response);

            if (progressDialog!=null){
                progressDialog.dismiss();
            }

            if (response ==null) {//提交图片失败
                ToastUtils.showToast(CommentActivity.this,R.string.image_submit_fail);
            }else{
                // uploadedKeys can still hold keys of photos removed since an earlier attempt, so
                // the check is >= rather than ==. Example: 3 current photos plus 1 stale key give
                // 4 >= 3, and the comment is submitted.
                if (uploadedKeys.size()>=paths.size()){
                    submittedKeys.clear();
                    // Keys are collected in photo order, and duplicates are skipped.
                    for (int i = 0; i < paths.size(); i++) {
                        String key = uploadedKeys.get(paths.get(i));
                        if (!submittedKeys.contains(key))
                            submittedKeys.add(key);
                    }

                    submit();
                }
            }
        }
    }

    /**
     * 添加照片列表
     */
    final class ImageAdapter extends RecyclerView.Adapter implements View.OnClickListener{
        private Context context;
        /**
         * Absolute paths of the chosen photos. addPhoto rejects a path that is already present,
         * with a toast.
         */
        private List<String> photoPaths = new ArrayList<>();

        public ImageAdapter(Context context) {
            this.context = context;
        }

        public final List<String> getPhotoPaths() {
            return photoPaths;
        }

        public final void addPhoto(File file){
            if (photoPaths.contains(file.getAbsolutePath())){
                ToastUtils.showToast(CommentActivity.this,"重复照片");
            } else {
                photoPaths.add(file.getAbsolutePath());
                notifyDataSetChanged();
            }
        }

        @Override
        public final int getItemCount() {
            // Example: 2 photos give 3 cells, with photos at positions 0 and 1 and the add button
            // at 2.
            return photoPaths.size() + 1;//添加一个Add buttton
        }

        @Override
        public final int getItemViewType(int position) {
            // Layout ids double as view types, so onCreateViewHolder inflates the type directly.
            return (position == photoPaths.size()) ? R.layout.list_item_add_image : R.layout.list_item_submit_image;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageHolder imageHolder = (ImageHolder) holder;
            if (position < photoPaths.size()) {
                String path = photoPaths.get(position);
                ImageLoader.getInstance().displayImage("file://" + path, imageHolder.photoView);
                // The position tag tells the delete dialog which path to remove.
                // notifyDataSetChanged rebinds every cell, so tags follow the shift after a
                // removal.
                imageHolder.closeButton.setTag(position);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Unlike the job adapters, this inflate passes the parent without attaching, so the
            // XML layout params are kept.
            View view = LayoutInflater.from(context).inflate(viewType, parent, false);

            ImageHolder imageHolder = new ImageHolder(view, viewType);
            if (viewType == R.layout.list_item_add_image) {//添加一个Add buttton
                imageHolder.addButton.setOnClickListener(this);
            } else {
                imageHolder.closeButton.setOnClickListener(this);
            }

            return imageHolder;
        }

        @Override
        public final void onClick(final View view) {
            if (view.getId() == R.id.ImageView_Add_Img) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CommentActivity.this);
                builder.setItems(R.array.add_img_choice, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 of add_img_choice opens the camera and item 1 opens the gallery.
                        if (which == 0) {
                            openCamera();
                        } else if (which == 1) {
                            openGallery();
                        }
                    }
                });

                Dialog dialog = builder.create();
                dialog.setCancelable(true);
                dialog.show();
            } else if (view.getId() == R.id.ImageView_Close) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CommentActivity.this);
                builder.setItems(R.array.del_img_arr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // The tag is read when the dialog item is picked, giving the position
                            // of the cell that was last bound to this button.
                            int position = (int) view.getTag();
                            photoPaths.remove(position);
                            notifyDataSetChanged();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });

                builder.create().show();
            }
        }

        /**
         * 照片
         */
        final class ImageHolder extends RecyclerView.ViewHolder {
            /**
             * For the add cell only addButton is set; for photo cells only photoView and
             * closeButton are set, and the other fields stay null.
             */
            ImageView addButton;
            ImageView photoView;
            ImageView closeButton;

            public ImageHolder(View itemView, int viewType) {
                super(itemView);
                if (viewType == R.layout.list_item_add_image) {
                    addButton = (ImageView) itemView.findViewById(R.id.ImageView_Add_Img);
                } else {
                    photoView = (ImageView) itemView.findViewById(R.id.ImageView_Photo);
                    closeButton = (ImageView) itemView.findViewById(R.id.ImageView_Close);
                }
            }
        }
    }
}
