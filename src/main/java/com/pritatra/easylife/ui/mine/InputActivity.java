/*
 * Edit screen that shows a title and editable text passed in the intent, and returns them with
 * RESULT_OK when the right toolbar text is tapped. The type extra is not used here beyond being
 * handed back, which lets the caller tell which value was edited.
 */
package com.pritatra.easylife.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_input)
public class InputActivity extends BaseActivity
{
	@ViewInject(R.id.TextView_Title)
	private TextView titleText;
	@ViewInject(R.id.EditText_Content)
	private EditText contentEdit;
	
	private int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		String title = getIntent().getStringExtra("title");
		String content = getIntent().getStringExtra("content");
		type = getIntent().getIntExtra("type", 0);
		
		// Values in a saved state bundle take precedence; the intent values serve as defaults when
		// a key is absent.
		if(savedInstanceState != null)
		{
			title = savedInstanceState.getString("title", title);
			content = savedInstanceState.getString("content", content);
			type = savedInstanceState.getInt("type", type);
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
		
		titleText.setText(title);
		contentEdit.setText(content);
	}
	
	@Event({R.id.TextView_Right})
	private void onClick(View v)
	{
		// The title and type go back unchanged alongside the edited content; the back arrow
		// finishes without setting a result.
		Intent data = new Intent();
		data.putExtra("title", titleText.getText().toString());
		data.putExtra("content", contentEdit.getText().toString());
		data.putExtra("type", type);
		setResult(Activity.RESULT_OK, data);
		finish();
	}
}
