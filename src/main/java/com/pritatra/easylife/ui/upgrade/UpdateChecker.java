/*
 * Asks the server for the latest version, compares it with the installed version name and reports
 * through UpdateCallback whether an update exists. The request is asynchronous: checkUpdate
 * returns at once. The callback, read when the response arrives, receives either onUpdateFound
 * with the server's VersionInfo or onNewestVersion. A failed or unsuccessful response calls
 * neither method, and neither does a version string with a non-numeric part.
 */
package com.pritatra.easylife.ui.upgrade;

import android.app.Dialog;
import android.content.Context;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.ApiRequests;
import com.pritatra.easylife.data.entity.common.VersionInfo;
import com.pritatra.easylife.data.entity.common.VersionResponse;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.utils.DialogUtils;
import com.pritatra.easylife.utils.PhoneUtils;
import com.pritatra.easylife.utils.ToastUtils;

public final class UpdateChecker
{
	boolean isSilent;
	Dialog progressDialog;
	Context context;
	UpdateCallback callback;
	
	public UpdateChecker(Context context)
	{
		this.context = context;
	}
	
	public final void checkUpdate()
	{
		isSilent = true;
		if(!isSilent)
		{
			progressDialog = DialogUtils.showProgressDialog(context, R.string.checking_version);
		}
		
		ApiRequests.getVersion("", new RequestCallback()
		{
			@Override
			public void onSuccess(Object response)
			{
				VersionResponse res = (VersionResponse) response;
				if(progressDialog != null)
				{
					progressDialog.dismiss();
				}
				
				if(res.isSuccessfull())
				{
					try
					{
						VersionInfo info = res.getResult();
						String newVersion = info.getVersion();
						String localVersion = PhoneUtils.getVersionName(context);
						// Dotted parts compare as numbers, left to right; a missing part counts as 0.
						String[] newParts = newVersion.split("\\.");
						String[] localParts = localVersion.split("\\.");
						int newCode = 0;
						int localCode = 0;
						// The loop stops at the first differing part. "1.10.0" against "1.9" stops
						// at 10 versus 9 and finds an update, while "1.2" against "1.2.0" ends
						// with 0 versus 0 and counts as current.
						for(int i = 0; newCode == localCode && i < Math.max(newParts.length, localParts.length); i++)
						{
							newCode = i < newParts.length ? Integer.parseInt(newParts[i]) : 0;
							localCode = i < localParts.length ? Integer.parseInt(localParts[i]) : 0;
						}
						// Equal versions and older server versions both lead to onNewestVersion.
						if(newCode > localCode)
						{
							if(callback != null)
							{
								callback.onUpdateFound(info);
							}
						}
						else if(newCode <= localCode)
						{
							if(!isSilent)
							{
								ToastUtils.showToast(context, context.getString(R.string.newest_version));
							}
							
							if(callback != null)
							{
								callback.onNewestVersion();
							}
						}
					}
					catch(NumberFormatException e)
					{
						// A part such as "2b" makes parseInt throw; the exception is only printed
						// and no callback runs.
						e.printStackTrace();
					}
				}
				else if(!isSilent)
				{
					ToastUtils.showToast(context, res.getMsg());
				}
			}
			
			@Override
			public void onFailure(ErrorType errorType, String errorMsg)
			{
				if(progressDialog != null)
				{
					progressDialog.dismiss();
				}
				
				if(!isSilent)
				{
					ToastUtils.showToast(context, R.string.network_err_info);
				}
			}
		});
	}
	
	public final void setCallback(UpdateCallback callback)
	{
		// A null callback is allowed; results are then dropped.
		this.callback = callback;
	}
	
	public interface UpdateCallback
	{
		public void onUpdateFound(VersionInfo versionInfo);
		
		public void onNewestVersion();
	}
}
