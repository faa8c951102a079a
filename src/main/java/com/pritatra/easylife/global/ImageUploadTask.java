/*
 * Uploads the image given to the constructor in the background. For each pending path not yet in
 * uploadedKeys, it requests an upload token, sends the image with the token's key and token, and
 * records the key that comes back. onPreExecute shows a progress dialog. onPostExecute dismisses
 * it, shows a failure toast when doInBackground returned null, and passes uploadedKeys to the
 * listener in either case.
 */
package com.pritatra.easylife.global;

import android.app.Dialog;
import android.content.Context;

import com.galderel.http.upload.QiniuUploader;
import com.pritatra.easylife.R;
import com.pritatra.easylife.api.QiniuApi;
import com.pritatra.easylife.data.entity.file.UploadFileQNResponse;
import com.pritatra.easylife.data.entity.file.UploadKeyQN;
import com.pritatra.easylife.data.entity.file.UploadKeyQNResponse;
import com.pritatra.easylife.utils.DialogUtils;
import com.pritatra.easylife.utils.ImageUtils;
import com.pritatra.easylife.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImageUploadTask extends AsyncTask<Object, Void, UploadKeyQNResponse> {
	private Context context;
	private List<String> pendingPaths = new ArrayList<String>();
	private Map<String, String> uploadedKeys = new HashMap<String, String>();
	private String uploadPath;
	private String bucketName;
	private Dialog progressDialog;
	private UploadListener listener;

	public ImageUploadTask(Context context, String imagePath, UploadListener listener) {
		this.context = context;
		this.pendingPaths.add(imagePath);
		this.listener = listener;
	}

	@Override
	protected final UploadKeyQNResponse doInBackground(Object[] params) {
		UploadKeyQNResponse response = null;
		for (String filePath : pendingPaths) {
			if (uploadedKeys.containsKey(filePath)) {
				continue;
			}
			UploadKeyQNResponse uploadKeyResponse = QiniuApi.getUploadToken(bucketName, uploadPath);
			// If any token request or upload fails, the loop stops and returns null. Keys stored
			// before that point still reach the listener, but the failure toast is shown.
			if (uploadKeyResponse == null || !uploadKeyResponse.isSuccessfull() || uploadKeyResponse.getResult() == null) {
				return null;
			}
			UploadKeyQN uploadKey = uploadKeyResponse.getResult();
			@SuppressWarnings("unchecked")
			Map<String, Object> form = new HashMap<String, Object>();
			form.put("key", uploadKey.getKey());
			form.put("token", uploadKey.getToken());
			// The file part is named after the path's hashCode as a decimal string. The file sent
			// is the one at the path returned by ImageUtils.compressImage.
			Object result = QiniuUploader.getInstance().upload(form, "" + filePath.hashCode(),
					new File(ImageUtils.compressImage(this.context.getApplicationContext(), filePath)).getAbsolutePath(), "image/*",
					"http://upload.qiniu.com/");
			if ((result == null) || (!(result instanceof UploadFileQNResponse))) {
				return null;
			}
			UploadFileQNResponse uploadFileResult = (UploadFileQNResponse) result;
			uploadedKeys.put(filePath, uploadFileResult.getKey());
		}
		// This empty response object serves only as a non-null success marker for onPostExecute.
		response = new UploadKeyQNResponse();
		return response;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog = DialogUtils.showProgressDialog(context, R.string.submiting_image);
	}

	@Override
	protected final void onPostExecute(UploadKeyQNResponse result) {
		super.onPostExecute(result);

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (result == null) {
			ToastUtils.showToast(context, R.string.image_submit_fail);
		}
		if (listener != null) {
			listener.onUploadFinished(uploadedKeys);
		}
	}

	/**
	 * Both values must be set before execute, because doInBackground reads them on the pool
	 * thread. No params are passed.
	 */
	public void startUpload(String uploadPath, String bucketName) {
		this.uploadPath = uploadPath;
		this.bucketName = bucketName;
		// Calling startUpload a second time on the same task throws IllegalStateException from
		// execute.
		super.execute();
	}

	public interface UploadListener {
		void onUploadFinished(Map<String, String> uploadedPaths);
	}
}
