/*
 * Shows the version and description from the VersionInfo passed in the "update_info" extra and
 * lets the user start the download or decline. When getIsMustUpdate() returns "1" the update is
 * forced: Back does nothing, the cancel button loses its text, and cancelling closes every
 * activity. Accepting starts DownloadApkService with the file URL and closes this screen.
 */
package com.pritatra.easylife.ui.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.common.VersionInfo;
import com.pritatra.easylife.global.ActivityStackManager;

public class UpdateActivity extends Activity
{
	private Button cancelButton;
	private VersionInfo versionInfo;
	
	@Override
	public void onBackPressed()
	{
		if(!"1".equals(versionInfo.getIsMustUpdate()))
		{
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		cancelButton = (Button) findViewById(R.id.Button_Cancel);
		versionInfo = getIntent().getParcelableExtra("update_info");
		// Without update info there is nothing to show, so the screen closes before any field is
		// read.
		if(versionInfo == null)
		{
			finish();
			return;
		}
		
		if("1".equals(versionInfo.getIsMustUpdate()))
		{
			cancelButton.setText("");
		}
		
		TextView versionTextView = (TextView) findViewById(R.id.TextView_Update_Version);
		versionTextView.setText(versionInfo.getVersion());
		
		TextView contentTextView = (TextView) findViewById(R.id.TextView_Update_Content);
		contentTextView.setText(versionInfo.getVersionDesc());
		
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if("1".equals(versionInfo.getIsMustUpdate()))
				{
					finish();
					// Declining a forced update closes this screen and then every activity that
					// ActivityStackManager tracks.
					ActivityStackManager.getInstance().finishAllActivities();
				}
				else
				{
					finish();
				}
			}
		});
		
		findViewById(R.id.Button_Ok).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(UpdateActivity.this, DownloadApkService.class);
				intent.putExtra("download_url", versionInfo.getFileUrl());
				startService(intent);
				finish();
			}
		});
	}
	
}
