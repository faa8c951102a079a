/*
 * Drives the identity verification screen. onCreate picks a layout from the session user's hasAuth
 * value; for values other than 3 or 1 it fills authEntry from the cached user and then from a
 * getServant refresh. A tap on one of the three photo views stores the tapped id in pendingImageId
 * and opens a camera/gallery chooser. onImagesSelected then uploads the first chosen image and
 * stores the returned value in the authEntry field that pendingImageId selects. The name and ID
 * rows open InputActivity with request code 2, and onActivityResult writes the text back. Submit
 * validates the text views and authEntry, then sends authEntry through commitAuth.
 */
package com.pritatra.easylife.ui.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.pritatra.easylife.R;
import com.pritatra.easylife.api.ApiRequests;
import com.pritatra.easylife.data.prefs.PrefsHelper;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.account.UserAuthEntry;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.account.UserInfoResponse;
import com.pritatra.easylife.data.event.AuthSubmitEvent;
import com.pritatra.easylife.global.ImageUploadTask;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.DialogUtils;
import com.pritatra.easylife.utils.IdCardUtils;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_authenticate)
public class AuthenticateActivity extends BaseActivity {
    /**
     * authedLayout is shown for hasAuth 3 and authingLayout for 1; in any other case both keep
     * their layout visibility and the form is filled instead.
     */
    @ViewInject(R.id.LinearLayout_Authed) private LinearLayout authedLayout;
    @ViewInject(R.id.LinearLayout_Authing) private LinearLayout authingLayout;
    /**
     * Made visible only after commitAuth reports success; nothing here hides it again.
     */
    @ViewInject(R.id.LinearLayout_Submit) LinearLayout submitLayout;
    /**
     * Its visibility is set only in the getServant success callback, so on a failed refresh it
     * keeps whatever the layout defines.
     */
    @ViewInject(R.id.TextView_Reason) TextView reasonView;

    /**
     * Submit reads and validates the text shown here; it is filled by the getServant refresh or by
     * the InputActivity result.
     */
    @ViewInject(R.id.TextView_Name) TextView nameView;
    @ViewInject(R.id.TextView_ID) TextView idView;

    /**
     * For each photo slot, a tap goes through pendingImageId and the uploaded image is drawn back
     * into the same view.
     */
    @ViewInject(R.id.ImageView_Front) ImageView frontImage;
    @ViewInject(R.id.ImageView_Back) ImageView backImage;
    @ViewInject(R.id.ImageView_Face) ImageView faceImage;

    /**
     * Id of the view last tapped among the photos and the name/ID rows; onImagesSelected reads it
     * to choose which authEntry field receives the upload. After a name or ID row tap it matches
     * no photo id, so an image arriving then changes nothing.
     */
    int pendingImageId;
    /**
     * Request body for commitAuth: the image fields come from the prefill and from uploads, while
     * realName and idcard are copied from the text views only when submit runs.
     */
    UserAuthEntry authEntry = new UserAuthEntry();

    /**
     * Item 0 of the add_img_choice array opens the camera and item 1 the gallery; any other index
     * does nothing. The dialog can be dismissed without a choice, which leaves pendingImageId set
     * to the tapped photo.
     */
    private void showImageSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.add_img_choice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    openCamera();
                } else if (which == 1) {
                    openGallery();
                }
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();

    }

    /**
     * xUtils routes clicks on these six views here. Photo and row taps only record the id and open
     * a picker or input screen, while submit runs the whole check-and-send path.
     */
    @Event({R.id.Button_Submit, R.id.ImageView_Front, R.id.ImageView_Back, R.id.ImageView_Face, R.id.LinearLayout_Name, R.id.LinearLayout_ID})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.Button_Submit:
                // Checks run in a fixed order and stop at the first failure with a toast: name, ID
                // presence, ID format through IdCardUtils, then the three image fields. Values
                // already set on authEntry before a failing check stay set.
                String name = nameView.getText().toString();
                if (StringUtils.isBlank(name)) {
                    ToastUtils.showToast(this, "请输入姓名");
                    return;
                }
                authEntry.setRealName(name);
                String idCard = idView.getText().toString();
                if (StringUtils.isBlank(idCard)) {
                    ToastUtils.showToast(this, "请输入身份证号");
                    return;
                }

                if (!IdCardUtils.isValidIdCard(idCard)) {
                    ToastUtils.showToast(this, "请输入正确的身份证号");
                    return;
                }

                authEntry.setIdcard(idCard);

                // faceImg is filled by the ImageView_Front upload, backImg by ImageView_Back and
                // handheldImg by ImageView_Face, in the same order as these three checks.
                if (StringUtils.isBlank(authEntry.getFaceImg())) {
                    ToastUtils.showToast(this, "请选身份证正面照");
                    return;
                }

                if (StringUtils.isBlank(authEntry.getBackImg())) {
                    ToastUtils.showToast(this, "请选身份证背面照");
                    return;
                }

                if (StringUtils.isBlank(authEntry.getHandheldImg())) {
                    ToastUtils.showToast(this, "请选身份证手持照");
                    return;
                }


                // Both callbacks dismiss the progress dialog, so every reply path closes it.
                final Dialog dialog = DialogUtils.showProgressDialog(this, R.string.submiting_data);
                // Token and servantId come from the session user, which is dereferenced without a
                // null check.
                UserInfo info = UserSession.getInstance().getUserInfo();
                ApiRequests.commitAuth(info.getToken(), info.getServantId(), authEntry, new RequestCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        BaseHttpResponse baseHttpResponse = (BaseHttpResponse) response;
                        dialog.dismiss();
                        // A reply with isSuccessfull false shows the server's msg; a transport
                        // failure shows the generic network error string instead.
                        if (baseHttpResponse.isSuccessfull()) {
                            ToastUtils.showToast(AuthenticateActivity.this, R.string.data_submit_success);
                            // Posts AuthSubmitEvent on the default bus. The screen itself stays
                            // open and only reveals submitLayout.
                            EventBus.getDefault().post(new AuthSubmitEvent());
                            submitLayout.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtils.showToast(AuthenticateActivity.this, baseHttpResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(ErrorType error, String msg) {
                        dialog.dismiss();
                        ToastUtils.showToast(AuthenticateActivity.this, R.string.network_err_info);
                    }
                });

                break;
            case R.id.ImageView_Front:
                // Each photo tap stores its own view id before the chooser opens, because the
                // selected image comes back later through onImagesSelected without any slot
                // information.
                pendingImageId = view.getId();
                showImageSourceDialog();
                break;
            case R.id.ImageView_Back:
                pendingImageId = view.getId();
                showImageSourceDialog();
                break;
            case R.id.ImageView_Face:
                pendingImageId = view.getId();
                showImageSourceDialog();
                break;
            // Both rows share one path: the row's first child supplies the title for
            // InputActivity, and the row id travels as type so onActivityResult knows which text
            // view to fill.
            case R.id.LinearLayout_Name:
            case R.id.LinearLayout_ID:
                pendingImageId = view.getId();
                int id = view.getId();
                ViewGroup rootGroup = (ViewGroup) findViewById(id);
                View firstChild = rootGroup.getChildAt(0);
                // getClass() == TextView.class matches only a plain TextView and not a subclass,
                // so if the first child is of any other class the tap opens nothing.
                if (firstChild.getClass() == TextView.class) {
                    TextView textView = (TextView) firstChild;
                    String title = textView.getText().toString();
                    Intent intent = new Intent(this, InputActivity.class);
                    intent.putExtra("title", title);
                    // content is sent as an empty string rather than the text the row currently
                    // shows.
                    intent.putExtra("content", "");
                    intent.putExtra("type", id);
                    // Request code 2 is the only code that onActivityResult handles.
                    startActivityForResult(intent, 2);
                }
                break;
        }
    }

    @Override
    protected void onImagesSelected(List<LocalMedia> images) {
        super.onImagesSelected(images);
        if (images.size() == 0) {
            return;
        }
        final LocalMedia media = images.get(0);
        final File file = new File(media.getPath());
        // The listener uses this same path string as the key into its result map.
        final String path = file.getPath();
        UserInfo info = UserSession.getInstance().getUserInfo();
        new ImageUploadTask(this, path, new ImageUploadTask.UploadListener() {
            @Override
            public void onUploadFinished(Map<String, String> images) {
                // A result map whose size is anything other than 1 is ignored, which leaves
                // authEntry and the image view unchanged.
                if (images.size() == 1) {
                    String avatarUrl = images.get(path);
                    if (pendingImageId == R.id.ImageView_Front) {
                        authEntry.setFaceImg(avatarUrl);
                        // authEntry keeps only the returned value; the displayed address is built
                        // by appending that value to the fixed image host prefix.
                        String frontUrl = "http://images.example/" + authEntry.getFaceImg();
                        ImageLoader.getInstance().displayImage(frontUrl, frontImage);
                    } else if (pendingImageId == R.id.ImageView_Back) {
                        authEntry.setBackImg(avatarUrl);
                        String backUrl = "http://images.example/" + authEntry.getBackImg();
                        ImageLoader.getInstance().displayImage(backUrl, backImage);
                    } else if (pendingImageId == R.id.ImageView_Face) {
                        authEntry.setHandheldImg(avatarUrl);
                        String holdUrl = "http://images.example/" + authEntry.getHandheldImg();
                        ImageLoader.getInstance().displayImage(holdUrl, faceImage);
                    }

                }
            }
        }).startUpload(info.getToken(), info.getServantId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == RESULT_OK) {
            String content = data.getStringExtra("content");
            int type = data.getIntExtra("type", 0);
            if (type == R.id.LinearLayout_Name) {
                nameView.setText(content);
            } else if (type == R.id.LinearLayout_ID) {
                idView.setText(content);
            }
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
        UserInfo info = UserSession.getInstance().getUserInfo();
        // Only the last branch loads data; for hasAuth 3 or 1, authEntry stays empty and the form
        // views stay as laid out.
        if (info.getHasAuth() == 3) {
            authedLayout.setVisibility(View.VISIBLE);
        } else if (info.getHasAuth() == 1) {
            authingLayout.setVisibility(View.VISIBLE);
        } else {

            authEntry.setBackImg(info.getBackImg());
            authEntry.setFaceImg(info.getFaceImg());
            authEntry.setHandheldImg(info.getHandheldImg());
            authEntry.setIdcard(info.getIdCard());
            authEntry.setRealName(info.getRealName());
            authEntry.setRejectReason(info.getFailReason());
            // On success the fresh user replaces the session copy and authEntry is refilled from
            // it, so server values override the cached prefill. onFailure does nothing: authEntry
            // keeps the cached values, while the name and ID views stay unfilled.
            ApiRequests.getServant(UserSession.getInstance().getUserInfo().getServantId(), new RequestCallback() {
                @Override
                public void onSuccess(Object response) {
                    UserInfoResponse res = (UserInfoResponse) response;
                    if (res.isSuccessfull()) {
                        UserSession.getInstance().setUserInfo(res.getResult());
                        UserInfo info = UserSession.getInstance().getUserInfo();
                        authEntry.setBackImg(info.getBackImg());
                        authEntry.setFaceImg(info.getFaceImg());
                        authEntry.setHandheldImg(info.getHandheldImg());
                        authEntry.setIdcard(info.getIdCard());
                        authEntry.setRealName(info.getRealName());
                        authEntry.setRejectReason(info.getFailReason());

                        // The server's fail reason wins. When it is blank, the auth_reason entry
                        // in the common prefs file is the fallback, and the view is hidden if both
                        // are blank.
                        String reason = authEntry.getRejectReason();
                        if (StringUtils.isBlank(reason)) {
                            reason = PrefsHelper.getString(AuthenticateActivity.this, "common", "auth_reason", "");
                        }
                        if (StringUtils.isBlank(reason)) {
                            reasonView.setVisibility(View.GONE);
                        } else {
                            reasonView.setVisibility(View.VISIBLE);
                            reasonView.setText(reason);
                        }

                        nameView.setText(authEntry.getRealName());
                        idView.setText(authEntry.getIdcard());

                        // Uses the same prefix rule as onImagesSelected; the front view shows
                        // faceImg and the third view shows handheldImg.
                        String frontUrl = "http://images.example/" + authEntry.getFaceImg();
                        ImageLoader.getInstance().displayImage(frontUrl, frontImage);
                        String backUrl = "http://images.example/" + authEntry.getBackImg();
                        ImageLoader.getInstance().displayImage(backUrl, backImage);
                        String holdUrl = "http://images.example/" + authEntry.getHandheldImg();
                        ImageLoader.getInstance().displayImage(holdUrl, faceImage);
                    }
                }

                @Override
                public void onFailure(ErrorType error, String msg) {

                }
            });
        }
    }

}
