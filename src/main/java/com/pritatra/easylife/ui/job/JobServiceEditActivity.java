/*
 * Lets the user write or edit the service content of an order, attach photos, and submit both. On
 * start, loadService fetches any existing content and image keys, which fill the text box and the
 * image grid. On submit, UploadTask fetches a Qiniu upload token for each new image, compresses
 * and uploads it, and records path-to-key pairs in uploadedUrlMap. onPostExecute then turns that
 * map into uploadedUrls in grid order and calls submitService, which posts ServiceSubmitEvent and
 * JobDetailHolder on success. Phrases chosen in JobPhraseActivity (request code 2) are appended to
 * the text.
 */
package com.pritatra.easylife.ui.job;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ScrollView;

import com.galderel.http.upload.QiniuUploader;
import com.luck.picture.lib.entity.LocalMedia;
import com.pritatra.easylife.R;
import com.pritatra.easylife.api.JobRequests;
import com.pritatra.easylife.api.QiniuApi;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.file.UploadFileQNResponse;
import com.pritatra.easylife.data.entity.file.UploadKeyQN;
import com.pritatra.easylife.data.entity.file.UploadKeyQNResponse;
import com.pritatra.easylife.data.entity.job.JobServiceInfo;
import com.pritatra.easylife.data.entity.job.JobServiceResponse;
import com.pritatra.easylife.data.event.JobDetailHolder;
import com.pritatra.easylife.data.event.ServiceSubmitEvent;
import com.pritatra.easylife.global.AsyncTask;
import com.pritatra.easylife.global.ScreenParams;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.DialogUtils;
import com.pritatra.easylife.utils.ImageUtils;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.SpecialLoadingView;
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
 * 添加维修服务内容
 * @ClassName: JobServiceEditActivity
 *
 */
@ContentView(R.layout.activity_job_service_edit)
public class JobServiceEditActivity extends BaseActivity
{
	private String					orderId;
	private String					serviceId;
	private JobServiceInfo			serviceInfo;
	/**
	 * Text sent by submitService; it is taken from the edit box at submit time and is also set
	 * when a phrase is appended.
	 */
	private String					contentText;
	/**
	 * Server keys sent with the content, in grid order; they are rebuilt from uploadedUrlMap in
	 * UploadTask.onPostExecute just before each submit.
	 */
	private List<String>			uploadedUrls	= new ArrayList<String>();
	/**
	 * Maps a grid entry (a local path or an existing server key) to its server key. The map is
	 * never cleared, so after a failed run a retry skips images that were already uploaded.
	 */
	private Map<String, String>		uploadedUrlMap	= new HashMap<String, String>();

	@ViewInject(R.id.ScrollView)
	private ScrollView				scrollView;
	@ViewInject(R.id.EditText_Content)
	private EditText				contentEdit;
	@ViewInject(R.id.RecyclerView)
	private RecyclerView			imageList;
	@ViewInject(R.id.LoadingView)
	private SpecialLoadingView		loadingView;

	private ImageAdapter			imageAdapter;
	private BaseRequest				request;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		orderId = getIntent().getStringExtra("order_id");
		serviceId = getIntent().getStringExtra("service_id");

		if (savedInstanceState != null)
		{
			orderId = savedInstanceState.getString("order_id");
			serviceId = savedInstanceState.getString("service_id");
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

		// Three columns, matching the divide-by-three row count used when the grid height is set.
		imageList.setLayoutManager(new GridLayoutManager(this, 3));
		imageAdapter = new ImageAdapter(this);
		imageList.setAdapter(imageAdapter);

		loadService();

		loadingView.setRetryListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				loadService();
			}
		});
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		if(request != null && !request.isCanceled())
		{
			request.cancel();
		}
	}

	@Event({ R.id.Button_Submit, R.id.TextView_Word })
	private void onClick(View v)
	{
		if (v.getId() == R.id.Button_Submit)
		{
			// Submission requires non-empty text and at least one image.
			contentText = contentEdit.getText().toString();
			if (TextUtils.isEmpty(contentText))
			{
				ToastUtils.showToast(this, R.string.content_not_null);
				return;
			}

			// The count includes the trailing add tile, so a value of 1 means no image has been
			// chosen.
			int imageCount = imageAdapter.getItemCount();
			if (imageCount <= 1)
			{
				ToastUtils.showToast(this, "请至少上传一张图片");
				return;
			}
			
			UserInfo userInfo = UserSession.getInstance().getUserInfo();
			if (imageCount > 1)
			{
				// doInBackground reads these by position: servant id first, then token.
				new UploadTask().execute(new String[] { userInfo.getServantId(), userInfo.getToken() });
			}
			else
			{
				submitService();
			}
		}
		else if (v.getId() == R.id.TextView_Word)
		{
			Intent intent = new Intent(this, JobPhraseActivity.class);
			intent.putExtra("type", "1");
			// Request code 2 is the one onActivityResult checks before it reads the chosen phrase.
			startActivityForResult(intent, 2);
		}
	}

	private void submitService()
	{
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		// The progress dialog is dismissed in both callbacks before any toast.
		final Dialog dialog = DialogUtils.showProgressDialog(this, R.string.submiting_data);
		JobRequests.fillServiceContent(userInfo.getServantId(), userInfo.getToken(), orderId, contentText,
				uploadedUrls, new RequestCallback()
				{

					@Override
					public void onSuccess(Object result)
					{
						BaseHttpResponse response = (BaseHttpResponse) result;
						dialog.dismiss();
						if (response.isSuccessfull())
						{
							ToastUtils.showToast(JobServiceEditActivity.this, R.string.data_submit_success);
							// Other screens are told through EventBus that the service content
							// changed, and then this screen closes.
							EventBus.getDefault().post(new ServiceSubmitEvent());
							EventBus.getDefault().post(new JobDetailHolder());
							finish();
						}
						else
						{
							ToastUtils.showToast(JobServiceEditActivity.this, response.getMsg());
						}
					}

					@Override
					public void onFailure(ErrorType errorType, String message)
					{
						dialog.dismiss();
						ToastUtils.showToast(JobServiceEditActivity.this, R.string.network_err_info);
					}
				});
	}

	final void loadService()
	{
		if(request != null && !request.isCanceled())
		{
			request.cancel();
		}
		
		// Without an order id nothing is fetched and no view visibility is changed.
		if(StringUtils.isBlank(orderId))
		{
			return;
		}
		
		scrollView.setVisibility(View.GONE);

		loadingView.showLoading();
		request = JobRequests.getServiceContent( orderId, new RequestCallback()
		{

			@Override
			public void onSuccess(Object result)
			{
				JobServiceResponse response = (JobServiceResponse) result;
				// Here an unsuccessful reply also shows the error state, so the user can retry the
				// fetch before editing.
				if (response.isSuccessfull())
				{
					loadingView.setVisibility(View.GONE);
					serviceInfo = response.getResult();
					scrollView.setVisibility(View.VISIBLE);
					if (serviceInfo != null)
					{
						contentEdit.setText(serviceInfo.getContent() );
						// Existing images arrive as server keys and enter the grid through
						// setUploadedImages, which marks them as already uploaded.
						imageAdapter.setUploadedImages(serviceInfo.getImgs());
					}
				}
				else
				{
					ToastUtils.showToast(JobServiceEditActivity.this, response.getMsg());
					loadingView.showError();
				}
			}

			@Override
			public void onFailure(ErrorType errorType, String message)
			{
				loadingView.showError();
			}
		});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("order_id", orderId);
		outState.putString("service_id", serviceId);
	}
	
	@Override
	protected final void onImagesSelected(List<LocalMedia> selectList)
	{
		super.onImagesSelected(selectList);
		// Only the first selected item is added; an empty selection changes nothing.
		if(selectList.size() == 0)
		{
			return;
		}

		LocalMedia selectedImg = selectList.get(0);
		File file = new File(selectedImg.getPath());
		imageAdapter.addImage(file);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 && resultCode == RESULT_OK)
		{
			String content = data.getStringExtra("phrase");
			if (content != null)
			{
				// The phrase is appended after a space: the text "pipe fixed" plus the phrase
				// "tested" gives "pipe fixed tested", and an empty box yields a leading space.
				String contentStr = contentEdit.getText().toString() + " " + content;
				contentEdit.setText(contentStr);
				this.contentText = contentStr;
			}
		}
	}
	
	/**
	 * Uploads every grid image that has no server key yet and submits the form once all of them
	 * have keys. onPreExecute takes the path list and shows a progress dialog, doInBackground does
	 * the uploads, and onPostExecute reports a failure or submits.
	 */
	final class UploadTask extends AsyncTask
	{

		private List<String>	imagePaths;
		private Dialog dialog;
		/**
		 * Set once some image needed a real upload; a null result is reported as an upload failure
		 * only when this is true.
		 */
		private boolean uploadStarted;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// This is the adapter's own list object, not a copy, so onPostExecute reads the same
			// entries.
			imagePaths = imageAdapter.getImagePaths();
			dialog = DialogUtils.showProgressDialog(JobServiceEditActivity.this, R.string.submiting_image);
		}
		
		@Override
		protected void onPostExecute(Object result)
		{
			UploadKeyQNResponse response = (UploadKeyQNResponse)result;
			super.onPostExecute(response);
			if(dialog != null)
			{
				dialog.dismiss();
			}
			
			// A null result means a token or upload step failed; otherwise, when every path has a
			// key, the key list is rebuilt in grid order.
			if(uploadStarted && response == null)
			{
				ToastUtils.showToast(JobServiceEditActivity.this, R.string.image_submit_fail);
			}
			else if(uploadedUrlMap.size() >= imagePaths.size())
			{
				uploadedUrls.clear();
				// For example, paths [k1, p] where k1 is an existing key and the local path p was
				// uploaded as k2 give uploadedUrls [k1, k2]; a key that is reached twice is added
				// once.
				for(int i = 0; i < imagePaths.size(); i++)
				{
					String url = uploadedUrlMap.get(imagePaths.get(i));
					if(!uploadedUrls.contains(url))
					{
						uploadedUrls.add(url);
					}
				}
				submitService();
			}
		}

		@Override
		protected UploadKeyQNResponse doInBackground(Object[] params)
		{
			String servantId = (String)params[0];
			String token = (String)params[1];
			List<String> originalImages = new ArrayList<String>();
			if(serviceInfo != null && serviceInfo.getImgs() != null)
			{
				originalImages.addAll(serviceInfo.getImgs());
			}
			
			for(String imagePath : imagePaths)
			{
				// images already on the server keep their existing key
				if(originalImages.contains(imagePath))
				{
					uploadedUrlMap.put(imagePath, imagePath);
				}
				
				// Entries mapped by an earlier run, or just mapped above, need no upload.
				if(uploadedUrlMap.containsKey(imagePath))
				{
					continue;
				}
				
				uploadStarted = true;
				// A fresh upload token is requested for every image that has to be sent.
				UploadKeyQNResponse qnResponse = QiniuApi.getUploadToken(servantId, token);
				// Any failed token request or upload ends the whole run with null; keys already
				// stored in uploadedUrlMap stay for the next try.
				if(qnResponse == null || !qnResponse.isSuccessfull() || qnResponse.getResult() == null)
				{
					return null;
				}
				
				UploadKeyQN qn = qnResponse.getResult();
				Map<String, String> uploadParams = new HashMap<String, String>();
				
				uploadParams.put("key", qn.getKey());
				uploadParams.put("token", qn.getToken());
				
				// A compressed copy is uploaded under a file name built from the hash of the
				// original path, and it is always declared as image/jpeg.
				String imagePathCompressed = ImageUtils.compressImage(getApplicationContext(), imagePath);
				Object result = QiniuUploader.getInstance().upload(uploadParams,
						imagePath.hashCode() + "", new File(imagePathCompressed).getAbsolutePath(), "image/jpeg",
						"http://upload.qiniu.com/");
				if(result == null || !(result instanceof UploadFileQNResponse))
				{
					return null;
				}
				
				UploadFileQNResponse qnfResponse = (UploadFileQNResponse)result;
				// The key returned by the upload is what gets submitted for this path.
				uploadedUrlMap.put(imagePath, qnfResponse.getKey());
			}
			// An empty response object only marks success; onPostExecute checks only whether the
			// result is null.
			return new UploadKeyQNResponse();
		}
		
	}
	
	/**
	 * Grid of chosen images followed by one add tile. imagePaths holds both local file paths and
	 * server keys; uploadedPaths marks which entries are keys, so those load from a server URL
	 * instead of from the file system.
	 */
	final class ImageAdapter extends RecyclerView.Adapter implements View.OnClickListener
	{

		private List<String>	imagePaths			= new ArrayList<String>();
		private List<String>	uploadedPaths		= new ArrayList<String>();

		private Context			context;

		public ImageAdapter(Context context)
		{
			this.context = context;
		}

		public final List<String> getImagePaths()
		{
			return imagePaths;
		}
		
		public final void addImage(File file)
		{
			// Duplicates are detected by absolute path and rejected with a toast.
			if (imagePaths.contains(file.getAbsolutePath()))
			{
				ToastUtils.showToast(JobServiceEditActivity.this, "重复照片");
			}
			else
			{
				imagePaths.add(file.getAbsolutePath());
				// grow the grid so every row of three images is shown
				ViewGroup.LayoutParams params = imageList.getLayoutParams();
				// Rows are items / 3 + 1, counted after the new path is added. With 4 images the
				// count is 5, giving 2 rows; at density 2.0 that is 2 * 2 * 108 = 432 px. The row
				// height is rounded down after scaling by density.
				params.height = (imageAdapter.getItemCount() / 3 + 1) * (int) (ScreenParams.density * 108);
				imageList.setLayoutParams(params);
				// After the grid grows, the page scrolls to the bottom to keep the new image in
				// view.
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				notifyDataSetChanged();
			}
		}

		/**
		 * Appends the given server keys to the grid rather than replacing its entries, and records
		 * them as uploaded; a null list adds nothing. Two keys on an empty grid give a count of 3,
		 * so 3 / 3 + 1 = 2 rows of height.
		 */
		public final void setUploadedImages(List<String> imagePaths)
		{
			uploadedPaths.clear();
			if (imagePaths != null)
			{
				uploadedPaths.addAll(imagePaths);
				this.imagePaths.addAll(imagePaths);
			}
			ViewGroup.LayoutParams params = imageList.getLayoutParams();
			params.height = (getItemCount() / 3 + 1) * (int) (ScreenParams.density * 108);
			imageList.setLayoutParams(params);
			notifyDataSetChanged();
		}

		@Override
		public final int getItemCount()
		{
			// One extra item for the add tile, which is always last.
			return imagePaths.size() + 1;
		}
		
		@Override
		public final int getItemViewType(int position)
		{
			// View types are layout ids, so onCreateViewHolder can inflate the view type directly.
			return (position == imagePaths.size()) ? R.layout.list_item_add_image : R.layout.list_item_submit_image;
		}
		
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			ImageViewHolder imageHolder = (ImageViewHolder) holder;
			// The add tile position binds nothing; for an image, the close button gets the image's
			// index as its tag so it can be removed.
			if (position < imagePaths.size())
			{
				String imagePath = imagePaths.get(position);
				if (uploadedPaths.contains(imagePath))
				{
					ImageLoader.getInstance().displayImage(ImageUtils.toImageUrl(imagePath), imageHolder.photoView);
				}
				else
				{
					ImageLoader.getInstance().displayImage("file://" + imagePath, imageHolder.photoView);
				}

				imageHolder.closeView.setTag(position);
			}
		}

		@Override
		public final void onClick(final View v)
		{
			if (v.getId() == R.id.ImageView_Add_Img)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(JobServiceEditActivity.this);
				builder.setItems(R.array.add_img_choice, new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Index 0 opens the camera and index 1 opens the gallery.
						if (which == 0)
						{
							openCamera();
						}
						else if (which == 1)
						{
							openGallery();
						}
					}
				});

				Dialog dialog = builder.create();
				dialog.setCancelable(true);
				dialog.show();
			}
			else if (v.getId() == R.id.ImageView_Close)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(JobServiceEditActivity.this);
				builder.setItems(R.array.del_img_arr, new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if (which == 0)
						{
							// The index comes from the tag set in onBindViewHolder; choosing any
							// other item only closes the dialog.
							int position = (Integer) v.getTag();
							imagePaths.remove(position);
							notifyDataSetChanged();
						}
						else
						{
							dialog.dismiss();
						}
					}
				});

				builder.create().show();
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View convertView = LayoutInflater.from(context).inflate(viewType, parent, false);
			ImageViewHolder holder = new ImageViewHolder(convertView, viewType);
			// The adapter is the single click listener for both kinds of tile and tells them apart
			// by view id.
			if (viewType == R.layout.list_item_add_image)
			{
				holder.addImageView.setOnClickListener(this);
			}
			else
			{
				holder.closeView.setOnClickListener(this);
			}

			return holder;
		}
		
		final class ImageViewHolder extends RecyclerView.ViewHolder
		{
			ImageView				closeView;
			ImageView				photoView;
			ImageView				addImageView;

			/**
			 * Only the views of the inflated layout are looked up; the others stay null.
			 */
			public ImageViewHolder(View view, int viewType)
			{
				super(view);
				if (viewType == R.layout.list_item_add_image)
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
	
}
