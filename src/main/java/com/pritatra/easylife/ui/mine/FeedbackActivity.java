/*
 * Collects feedback text plus up to three picked images and submits them to the server.
 * ImageAdapter holds the picked local paths and draws the grid with a trailing add tile, and
 * onImagesSelected feeds it. On submit with images, UploadTask fetches an upload token per image,
 * compresses and uploads it, and records the returned key per local path in uploadedKeys. It then
 * rebuilds imagePaths from those keys and calls submitFeedback. Without images, imagePaths is
 * cleared and the text is sent alone; uploadedKeys lives as long as the activity, so a retry
 * resends only images still lacking a key.
 */
package com.pritatra.easylife.ui.mine;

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
import com.pritatra.easylife.api.ApiRequests;
import com.pritatra.easylife.api.QiniuApi;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.file.UploadFileQNResponse;
import com.pritatra.easylife.data.entity.file.UploadKeyQN;
import com.pritatra.easylife.data.entity.file.UploadKeyQNResponse;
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

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity
{
	@ViewInject(R.id.EditText_Content)
	private EditText contentEdit;
	
	@ViewInject(R.id.RecyclerView)
	private RecyclerView recyclerView;
	
	private ImageAdapter imageAdapter;
	
	/**
	 * Maps a local image path to the key its upload response returned. It is kept across attempts
	 * so a retry skips paths already uploaded, and entries stay when an image is removed from the
	 * grid.
	 */
	private Map<String, String> uploadedKeys = new HashMap<String, String>();
	
	/**
	 * Values sent with the feedback: the uploaded image keys, not local paths. Rebuilt by
	 * UploadTask.onPostExecute on each attempt.
	 */
	private List<String> imagePaths = new ArrayList<String>();
	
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
		
		// Three columns, matching the cap of three images in ImageAdapter.getItemCount.
		recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		imageAdapter = new ImageAdapter(this);
		recyclerView.setAdapter(imageAdapter);
	}
	
	/**
	 * The progress dialog is dismissed in both callbacks. Only a successful response closes the
	 * activity; otherwise the server message or a network error toast is shown and the user can
	 * submit again.
	 */
	private void submitFeedback()
	{
		String content = contentEdit.getText().toString();
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		
		final Dialog dialog = DialogUtils.showProgressDialog(this, R.string.submiting_data);
		
		// imagePaths must already hold upload keys here: onClick clears it for a text-only
		// submission, and UploadTask.onPostExecute fills it otherwise.
		ApiRequests.submitFeedback(userInfo.getServantId(), userInfo.getMobile(), content, imagePaths, new RequestCallback()
		{
			@Override
			public void onSuccess(Object result)
			{
				BaseHttpResponse response = (BaseHttpResponse) result;
				dialog.dismiss();
				if(response.isSuccessfull())
				{
					ToastUtils.showToast(FeedbackActivity.this, R.string.data_submit_success);
					finish();
				}
				else
				{
					ToastUtils.showToast(FeedbackActivity.this, response.getMsg());
				}
			}
			
			@Override
			public void onFailure(ErrorType type, String des)
			{
				dialog.dismiss();
				ToastUtils.showToast(FeedbackActivity.this, R.string.network_err_info);
			}
		});
	}
	
	@Event(R.id.Button_Submit)
	private void onClick(View view)
	{
		if(view.getId() == R.id.Button_Submit)
		{
			if(TextUtils.isEmpty(contentEdit.getText().toString()))
			{
				ToastUtils.showToast(this, R.string.content_not_null);
				return;
			}
			
			// more than the "add" item means images were picked and must be uploaded first
			int itemCount = imageAdapter.getItemCount();
			UserInfo userInfo = UserSession.getInstance().getUserInfo();
			// For example, one picked image gives 2 items, so the upload runs; with three images
			// the count is 3 and the add tile is gone.
			if(itemCount > 1)
			{
				new UploadTask().execute(userInfo.getServantId(), userInfo.getToken());
			}
			else
			{
				// Drops keys left from an earlier upload attempt whose images have since all been
				// removed.
				imagePaths.clear();
				submitFeedback();
			}
		}
	}
	
	/**
	 * Adapter of picked images. The view types are the layout resource ids themselves, so
	 * onCreateViewHolder inflates viewType directly, and the adapter is the click listener for
	 * both the add and the remove icons.
	 */
	class ImageAdapter extends RecyclerView.Adapter implements View.OnClickListener
	{
		private List<String> imagePaths = new ArrayList<String>();
		private Context context;
		
		public ImageAdapter(Context context)
		{
			this.context = context;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(context).inflate(viewType, parent, false);
			ImageViewHolder holder = new ImageViewHolder(view, viewType);
			if(viewType == R.layout.list_item_add_image)
			{
				holder.addImageView.setOnClickListener(this);
			}
			else
			{
				holder.closeView.setOnClickListener(this);
			}
			return holder;
		}
		
		public List<String> getImagePaths()
		{
			return imagePaths;
		}

		// the trailing "add" item is shown until three images are picked
		@Override
		public int getItemCount()
		{
			return imagePaths.size() < 3 ? imagePaths.size() + 1 : 3;
		}
		
		@Override
		public int getItemViewType(int position)
		{
			// The add tile sits at index imagePaths.size(); with three images no position reaches
			// it, since getItemCount returns 3.
			return position == imagePaths.size() ? 
					R.layout.list_item_add_image : R.layout.list_item_submit_image;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
			if(position < imagePaths.size())
			{
				String path = imagePaths.get(position);
				
				ImageLoader.getInstance().displayImage("file://" + path, imageViewHolder.photoView);
				// The position tag is read back by the remove dialog to know which path to drop;
				// notifyDataSetChanged after a removal rebinds and retags the remaining tiles.
				imageViewHolder.closeView.setTag(Integer.valueOf(position));
			}
		}

		@Override
		public void onClick(final View view)
		{
			if(view.getId() == R.id.ImageView_Add_Img)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
				
				builder.setItems(R.array.add_img_choice, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Index 0 of add_img_choice opens the camera and index 1 the gallery; any
						// other index does nothing.
						if(which == 0)
						{
							openCamera();
						}
						else if(which == 1)
						{
							openGallery();
						}
					}
				});
				
				Dialog dialog = builder.create();
				dialog.setCancelable(true);
				
				dialog.show();
			}
			else if(view.getId() == R.id.ImageView_Close)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
				builder.setItems(R.array.del_img_arr, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Only the first entry of del_img_arr removes the image; any other choice
						// just closes the dialog.
						if(which == 0)
						{
							int position = (Integer) view.getTag();
							imagePaths.remove(position);
							notifyDataSetChanged();
						}
						else
						{
							dialog.dismiss();
						}
					}
				});
				
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		}
		
		/**
		 * Duplicates are detected by absolute path, so the same file picked twice shows a toast
		 * instead of a second tile.
		 */
		public void addImage(File imgFile)
		{
			if(imagePaths.contains(imgFile.getAbsolutePath()))
			{
				ToastUtils.showToast(FeedbackActivity.this, "重复照片");
			}
			else
			{
				imagePaths.add(imgFile.getAbsolutePath());
				notifyDataSetChanged();
			}
		}

		final class ImageViewHolder extends RecyclerView.ViewHolder
		{
			ImageView photoView;
			ImageView closeView;
			ImageView addImageView;

			public ImageViewHolder(View view, int viewType)
			{
				super(view);
				if(viewType == R.layout.list_item_add_image)
				{
					addImageView = (ImageView) view.findViewById(R.id.ImageView_Add_Img);
				}
				else
				{
					photoView = (ImageView) view.findViewById(R.id.ImageView_Photo);
					closeView = (ImageView) view.findViewById(R.id.ImageView_Close);
				}
			}
		}
	}
	
	/**
	 * Only the first selected item is added, so each pick adds one image; an empty result list
	 * changes nothing.
	 */
	@Override
	protected void onImagesSelected(List<LocalMedia> resultsList)
	{
		super.onImagesSelected(resultsList);
		if(resultsList.size() != 0)
		{
			LocalMedia media = resultsList.get(0);
			File imgFile = new File(media.getPath());
			imageAdapter.addImage(imgFile);
		}
	}
	
	/**
	 * Runs the image uploads. Its params are the servant id, then the token, as passed from
	 * onClick. uploadStarted tells onPostExecute whether any upload was attempted.
	 */
	class UploadTask extends AsyncTask
	{
		private List<String> pendingPaths;
		private boolean uploadStarted;
		private Dialog uploadDialog;
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			
			// getImagePaths returns the adapter's own list, so pendingPaths is that same list and
			// not a snapshot.
			pendingPaths = imageAdapter.getImagePaths();
			uploadDialog = DialogUtils.showProgressDialog(FeedbackActivity.this, R.string.submiting_image);
		}

		/**
		 * Returns null as soon as a token request or an upload fails, stopping the loop. Otherwise
		 * it returns an empty UploadKeyQNResponse that serves only as a non-null success marker.
		 * Keys stored before a failure stay in uploadedKeys for the next attempt.
		 */
		@Override
		protected Object doInBackground(Object[] params)
		{
			String servantId = (String) params[0];
			String token = (String) params[1];
			
			for(String path : pendingPaths)
			{
				// images uploaded in an earlier attempt are not sent again
				if(uploadedKeys.containsKey(path))
				{
					continue;
				}
				
				uploadStarted = true;
				
				// A fresh key and token are requested for every image that is uploaded.
				UploadKeyQNResponse data = QiniuApi.getUploadToken(servantId, token);
				if(data == null || !data.isSuccessfull() || data.getResult() == null)
				{
					return null;
				}
				
				UploadKeyQN uploadKeyQN = data.getResult();
				Map<String, String> options = new HashMap<String, String>();  
			    options.put("key", uploadKeyQN.getKey());
			    options.put("token", uploadKeyQN.getToken());
			    
			    // The compressed copy is uploaded, but its key is recorded under the original
			    // path, which is what pendingPaths and uploadedKeys are compared by.
			    String compressedImagePath = ImageUtils.compressImage(getApplicationContext(), path);
				
				File imgFile = new File(compressedImagePath);
			    
				Object result = QiniuUploader.getInstance().upload(options, path.hashCode() + "", imgFile.getAbsolutePath(), 
						"image/*", "http://upload.qiniu.com/");
				if(result == null || !(result instanceof UploadFileQNResponse))
				{
					return null;
				}
				
				UploadFileQNResponse qnResponse = (UploadFileQNResponse) result;
				uploadedKeys.put(path, qnResponse.getKey());
			}
			return new UploadKeyQNResponse();
		}

		@Override
		protected void onPostExecute(Object result)
		{
			UploadKeyQNResponse response = (UploadKeyQNResponse) result;
			super.onPostExecute(response);
			if(uploadDialog != null)
			{
				uploadDialog.dismiss();
			}
			
			// Each return of null comes after uploadStarted was set, so this branch covers every
			// failed token request or upload.
			if(uploadStarted && response == null)
			{
				ToastUtils.showToast(FeedbackActivity.this, R.string.image_submit_fail);
			}
			else
			{
				// Submission goes ahead only once there is a key for every pending path. Keys are
				// appended in the adapter's order after the list is cleared, so keys of removed
				// images are dropped, and the contains check stops a key being added twice.
				if(uploadedKeys.size() >= pendingPaths.size())
				{
					imagePaths.clear();
					for(int i = 0; i < pendingPaths.size(); i ++)
					{
						// For example, with pending [a, b], where a was uploaded in an earlier
						// attempt and b now, uploadedKeys holds both, 2 >= 2 passes, and
						// imagePaths becomes [key of a, key of b].
						String key = uploadedKeys.get(pendingPaths.get(i));
						if(!imagePaths.contains(key))
						{
							imagePaths.add(key);
						}
					}
					submitFeedback();
				}
			}
		}
	}
}
