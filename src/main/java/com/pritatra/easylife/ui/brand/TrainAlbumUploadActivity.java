/*
 * Lets the user pick photos for a training record, uploads them to Qiniu storage and submits the
 * resulting keys with the training id. PhotoAdapter holds the chosen local paths and shows them in
 * a three-column grid with a trailing add tile, and onImagesSelected feeds it. On submit,
 * UploadTask fetches one upload token per photo that has no key yet and stores path-to-key pairs
 * in imageKeys. It then fills uploadedKeys in photo order and calls submitAlbum. Because imageKeys
 * outlives a failed run, a retry uploads only the photos that are still missing.
 */
package com.pritatra.easylife.ui.brand;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galderel.http.upload.QiniuUploader;
import com.luck.picture.lib.entity.LocalMedia;
import com.pritatra.easylife.R;
import com.pritatra.easylife.api.QiniuApi;
import com.pritatra.easylife.api.TrainOrderApi;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.file.UploadFileQNResponse;
import com.pritatra.easylife.data.entity.file.UploadKeyQN;
import com.pritatra.easylife.data.entity.file.UploadKeyQNResponse;
import com.pritatra.easylife.data.event.AlbumSubmitEvent;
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

@ContentView(R.layout.activity_photo_upload)
public class TrainAlbumUploadActivity extends BaseActivity {

	@ViewInject(R.id.RecyclerView)
	private RecyclerView recyclerView;

	private String trainId;

	private PhotoAdapter adapter;
	
	/**
	 * Maps each local photo path to the storage key its upload returned; kept across submit
	 * attempts so that paths already uploaded are skipped.
	 */
	private Map<String, String> imageKeys = new HashMap<String, String>();
	
	/**
	 * Keys sent to the server by submitAlbum, rebuilt before each submission.
	 */
	private List<String> uploadedKeys = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		trainId = getIntent().getStringExtra("trainId");
		
		// After recreation the saved id replaces the intent value, matching what
		// onSaveInstanceState wrote.
		if (savedInstanceState != null) {
			trainId = savedInstanceState.getString("trainId");
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Three columns match the adapter's cap of three cells.
		recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		adapter = new PhotoAdapter(this);
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("trainId", trainId);
	}

	@Event(R.id.Button_Submit)
	private void onClick(View v) {
		if (v.getId() == R.id.Button_Submit) {
			// The count includes the add tile: one photo gives 2, and three photos give 3 with no
			// add tile, so a count above 1 means at least one photo.
			int count = adapter.getItemCount();
			UserInfo userInfo = UserSession.getInstance().getUserInfo();
			// With no photos, nothing is uploaded and an empty key list is submitted.
			if (count>1) {
				// Servant id and token arrive in doInBackground as params[0] and params[1].
				new UploadTask().execute(new String[]{userInfo.getServantId(), userInfo.getToken()});
			} else {
				uploadedKeys.clear();
				submitAlbum();
			}
		}
	}

	/**
	 * Sends uploadedKeys for trainId. Only a successful server response posts AlbumSubmitEvent and
	 * closes the screen; an error message or a network failure leaves the user here to retry, and
	 * the progress dialog is dismissed on both paths.
	 */
	private void submitAlbum() {
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		final Dialog dialog = DialogUtils.showProgressDialog(this, R.string.submiting_data);
		TrainOrderApi.submitAlbum(userInfo.getServantId(), trainId, userInfo.getServantId(), uploadedKeys, new RequestCallback() {
			@Override
			public void onSuccess(Object data) {
				BaseHttpResponse response = (BaseHttpResponse) data;
				dialog.dismiss();
				if (response.isSuccessfull()) {
					ToastUtils.showToast(TrainAlbumUploadActivity.this, R.string.data_submit_success);
					EventBus.getDefault().post(new AlbumSubmitEvent());
					finish();
				} else {
					ToastUtils.showToast(TrainAlbumUploadActivity.this, response.getMsg());
				}
			}

			@Override
			public void onFailure(ErrorType errorType, String message) {
				dialog.dismiss();
				ToastUtils.showToast(TrainAlbumUploadActivity.this, R.string.network_err_info);
			}
		});
	}
	
	/**
	 * Uploads each new photo in the background. It returns null on the first failed token request
	 * or upload, and a non-null empty response once the loop finishes; onPostExecute reads that
	 * null as failure.
	 */
	class UploadTask extends AsyncTask {
		private List<String> photoPaths;
		private Dialog progressDialog;
		private boolean uploadStarted;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Takes the adapter's live list reference on the UI thread; the same list is read in
			// the background and again in onPostExecute.
			photoPaths = adapter.getPhotoPaths();
			progressDialog = DialogUtils.showProgressDialog(TrainAlbumUploadActivity.this, R.string.submiting_image);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			UploadKeyQNResponse response = null;
			
			String servantId = (String) params[0];
			String userToken = (String) params[1];
			
			for (String photoPath: photoPaths) {
				// Already uploaded in an earlier attempt.
				if (imageKeys.containsKey(photoPath)) {
					continue;
				}
				
				uploadStarted = true;
				
				// A fresh token and key are requested for every photo, blocking this background
				// thread.
				UploadKeyQNResponse uploadKeyResponse = QiniuApi.getUploadToken(servantId, userToken);
				if (uploadKeyResponse == null || !uploadKeyResponse.isSuccessfull() || uploadKeyResponse.getResult() == null) {
					// Token获取失败
					return response;
				}
				
				UploadKeyQN qn = uploadKeyResponse.getResult();
				
				Map<String, String> data = new HashMap<String, String>();
				data.put("key", qn.getKey());
				data.put("token", qn.getToken());
				// The compressed copy is uploaded, but imageKeys is keyed by the original path, so
				// lookups by adapter path still match.
				String compressedPhotoPath = ImageUtils.compressImage(getApplicationContext(), photoPath);
				Object qiniuResponse = QiniuUploader.getInstance().upload(data, "" + photoPath.hashCode(), new File(compressedPhotoPath).getAbsolutePath(), "image/*", "http://upload.qiniu.com/");
				if (qiniuResponse == null || !(qiniuResponse instanceof UploadFileQNResponse)) {
					// 文件上传失败
					return response;
				}
				
				UploadFileQNResponse uploadResponse = (UploadFileQNResponse) qiniuResponse;
				// Recording each key at once means a later failure in this loop keeps the keys of
				// the photos that did succeed.
				imageKeys.put(photoPath, uploadResponse.getKey());
			}
			
			// Any non-null value signals success to onPostExecute.
			response = new UploadKeyQNResponse();
			
			return response;
		}

		@Override
		protected void onPostExecute(Object result) {
			UploadKeyQNResponse response = (UploadKeyQNResponse) result;
			super.onPostExecute(response);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (uploadStarted && response == null) {
				ToastUtils.showToast(TrainAlbumUploadActivity.this, R.string.image_submit_fail);
			} else {
				// imageKeys can also hold keys for paths since removed from the adapter, so the
				// counts are compared. Keys are then taken only for the current paths, in display
				// order: paths [a, b] give [key(a), key(b)].
				if (imageKeys.size() >= photoPaths.size()) {
					uploadedKeys.clear();
					for (int i = 0; i < photoPaths.size(); i++) {
						String photoPath = photoPaths.get(i);
						String key = imageKeys.get(photoPath);
						// A key already in the list is not added twice.
						if (!uploadedKeys.contains(key)) {
							uploadedKeys.add(key);
						}
					}
					submitAlbum();
				}
			}
		}
	}

	@Override
	protected void onImagesSelected(List<LocalMedia> imagePaths) {
		super.onImagesSelected(imagePaths);

		if (imagePaths.size() == 0)
			return;

		LocalMedia media = imagePaths.get(0);
		File file = new File(media.getPath());
		adapter.addPhoto(file);
	}

	/**
	 * Holds the chosen photo paths and shows them followed by an add tile. Each photo's close icon
	 * opens a delete choice, and the add tile opens a camera-or-gallery choice.
	 */
	final class PhotoAdapter extends RecyclerView.Adapter implements View.OnClickListener {
		private Context context;
		private List<String> photoPaths = new ArrayList<String>();

		public PhotoAdapter(Context context) {
			this.context = context;
		}

		public List<String> getPhotoPaths() {
            return photoPaths;
        }

        public void addPhoto(File file) {
			// Duplicates are found by absolute path and rejected with a toast instead of being
			// added.
			if (photoPaths.contains(file.getAbsolutePath())) {
				ToastUtils.showToast(TrainAlbumUploadActivity.this, "重复照片");
			} else {
				photoPaths.add(file.getAbsolutePath());
				notifyDataSetChanged();
			}
		}

		@Override
		public int getItemCount() {
			// 0 photos give 1 cell (only the add tile), 2 photos give 3, and 3 photos give 3 with
			// the add tile dropped.
			return photoPaths.size()<3 ? photoPaths.size()+1 : 3;
		}

		@Override
		public int getItemViewType(int position) {
			// Layout resource ids double as view types, so onCreateViewHolder can inflate the type
			// directly; the cell just past the last photo is the add tile.
			return position==photoPaths.size() ? R.layout.list_item_add_image : R.layout.list_item_submit_image;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
			if (position < photoPaths.size()) {
				String photoPath = photoPaths.get(position);
				ImageLoader.getInstance().displayImage("file://" + photoPath, holder.photoImageView);
				// The tag carries the bound position and is read back when deletion is confirmed;
				// notifyDataSetChanged after a removal rebinds, so the tags follow the shifted
				// positions.
				holder.closeImageView.setTag(position);
			}
		}

		@Override
		public void onClick(final View view) {
			if (view.getId() == R.id.ImageView_Add_Img) {
				AlertDialog.Builder builder = new AlertDialog.Builder(TrainAlbumUploadActivity.this);
				builder.setItems(R.array.add_img_choice, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 calls openCamera and index 1 calls openGallery; any other index
						// does nothing.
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
				AlertDialog.Builder builder = new AlertDialog.Builder(TrainAlbumUploadActivity.this);
				builder.setItems(R.array.del_img_arr, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							int position = (Integer) view.getTag();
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

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(viewType, parent, false);
			PhotoViewHolder holder = new PhotoViewHolder(view, viewType);
			// Only the view that exists in each layout gets this adapter as listener, and onClick
			// tells them apart by view id.
			if (viewType == R.layout.list_item_add_image) {
				holder.addImageView.setOnClickListener(this);
			} else {
				holder.closeImageView.setOnClickListener(this);
			}
			return holder;
		}

		final class PhotoViewHolder extends RecyclerView.ViewHolder {
			ImageView photoImageView;
			ImageView closeImageView;
			ImageView addImageView;

			public PhotoViewHolder(View itemView, int viewType) {
				super(itemView);
				if (viewType == R.layout.list_item_add_image) {
					addImageView = (ImageView) itemView.findViewById(R.id.ImageView_Add_Img);
				} else {
					photoImageView = (ImageView) itemView.findViewById(R.id.ImageView_Photo);
					closeImageView = (ImageView) itemView.findViewById(R.id.ImageView_Close);
				}
			}
		}
	}
}
