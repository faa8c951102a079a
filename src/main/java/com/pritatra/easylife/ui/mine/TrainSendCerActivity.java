/*
 * Lets a user issue a training certificate to a servant or run that certificate's annual review,
 * and picks the screen from the intent's "type" extra. onCreate reads the servant, brand and
 * last-training-date extras. It fetches the servant's certificates to keep the first one's
 * certificateId for issuing, then wires the submit and check buttons. updateLayout("1") shows the
 * issued view: it fetches the certificates again to fill the certificate details and to store
 * servantCertificateId, which the check button sends. Both buttons share one request field, so
 * starting either call cancels a pending one, and onDestroy cancels it as well. A successful issue
 * posts a CertificateUpdateEvent and switches to the issued view.
 */
package com.pritatra.easylife.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.CertificateApi;
import com.pritatra.easylife.api.ServantApi;
import com.pritatra.easylife.data.event.CertificateUpdateEvent;
import com.pritatra.easylife.data.entity.account.UserCerResopnse;
import com.pritatra.easylife.data.entity.account.UserCertificate;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.DateUtils;
import com.pritatra.easylife.widget.EditTextWithClear;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_send_cer)
public class TrainSendCerActivity extends BaseActivity{

	@ViewInject(R.id.Button_Submit)
	Button submitButton;
	@ViewInject(R.id.Button_Check)
	Button checkButton;
	@ViewInject(R.id.LinearLayout_Cer_No)
	private LinearLayout certNoLayout;
	@ViewInject(R.id.LinearLayout_Send_Cer)
	private LinearLayout sendCerLayout;
	@ViewInject(R.id.EditText_Content)
	EditTextWithClear contentEdit;
	@ViewInject(R.id.TextView_Cer_Name)
	TextView nameText;
	@ViewInject(R.id.TextView_Cer_Number)
	TextView numberText;
	@ViewInject(R.id.TextView_Cer_StartTime)
	TextView startTimeText;
	@ViewInject(R.id.TextView_Cer_EndTime)
	TextView endTimeText;
	@ViewInject(R.id.ImageView_Cer)
	ImageView coverImage;
	
	//网络请求
	BaseRequest request;
	
	private String type;
	String servantId;
	private String productBrandId;
	List<UserCertificate> certificates;
	/**
	 * Set from the first certificate by the fetch in onCreate; submit refuses to issue while it is
	 * null, so pressing before that fetch succeeds only shows a toast.
	 */
	String certificateId;
	/**
	 * Filled only by the fetch inside updateLayout("1"), and the check button sends it as it
	 * stands, so it stays null until that fetch has succeeded.
	 */
	String servantCertificateId;
	UserCertificate certificate;
	//最后培训日期
	private String trainDate;
	//当前日期yyyy-MM-dd
	private String today;
	
	/**
	 * Uses the certificate placeholder for an empty URI, a failed load and while loading, and
	 * caches loaded images in memory and on disk.
	 */
	DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.mipmap.cer)
			.showImageOnFail(R.mipmap.cer)
			.showImageOnLoading(R.mipmap.cer)
			.cacheInMemory(true)
			.cacheOnDisk(true).build();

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
		Intent intent = getIntent();
		// Only "1" selects the issued view (details plus annual review); any other value shows the
		// number entry form with the submit button.
		type = intent.getStringExtra("type");
		productBrandId = intent.getStringExtra("productBrandId");
		servantId = intent.getStringExtra("servantId");
		//获取最后培训日期与当前日期比较
		trainDate = intent.getStringExtra("trainDate");
		// today uses the same yyyy-MM-dd pattern, because updateLayout compares it with trainDate
		// as plain strings and any other format would never match.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		today = sdf.format(curDate);
		
		// This fetch only records the id needed for issuing and does not touch any view; the
		// issued view runs its own fetch.
		ServantApi.getCertificates(servantId,productBrandId,new RequestCallback() {
			
			@Override
			public void onSuccess(Object ret) {
				UserCerResopnse response = (UserCerResopnse) ret;
				certificates = response.getResult();
				//默认取第一个
				UserCertificate cer = certificates.get(0);
				certificateId = cer.getCertificateId();
			}
			
			@Override
			public void onFailure(ErrorType type, String msg) {
				Toast.makeText(TrainSendCerActivity.this, "获取证书信息失败！", Toast.LENGTH_SHORT).show();
			}
		});
		
		// Runs at once, before the fetch above returns, so the layout depends only on type.
		updateLayout(type);
		
		//发证
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Entries shorter than 4 characters are rejected, e.g. "AB1" shows the toast and
				// sends nothing.
				if(contentEdit.length() < 4){
					Toast.makeText(TrainSendCerActivity.this, "请输入4位到20位编号!", Toast.LENGTH_SHORT).show();
				}else if(certificateId == null){
					Toast.makeText(TrainSendCerActivity.this, "获取证书信息失败！", Toast.LENGTH_SHORT).show();
				}else{
					// Disabled until the callback answers, so repeated taps cannot issue twice;
					// both outcomes turn it back on.
					submitButton.setEnabled(false);
					if(request != null && !request.isCanceled()){
						request.cancel();
					}
					// The number is trimmed and upper-cased before sending, e.g. " ab12 " becomes
					// "AB12".
					request = CertificateApi.issueCertificate(servantId, certificateId, contentEdit.getText().toString().trim().toUpperCase(), new RequestCallback() {
						
						@Override
						public void onSuccess(Object ret) {
							Toast.makeText(TrainSendCerActivity.this, "发证成功！", Toast.LENGTH_SHORT).show();
							submitButton.setEnabled(true);
							//发送修改证书的事件
							EventBus.getDefault().post(new CertificateUpdateEvent());
							// Switching to the issued view also refetches the certificates, so the
							// new certificate's details and servantCertificateId get loaded.
							updateLayout("1");
							
						}
						
						@Override
						public void onFailure(ErrorType type, String msg) {
							Toast.makeText(TrainSendCerActivity.this, "发证失败！", Toast.LENGTH_SHORT).show();
							submitButton.setEnabled(true);
						}
					});
				}
				
				
				
			}
		});
		
		//年审
		checkButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same pattern as submit: disabled while the call is pending and turned back on by
				// either outcome.
				checkButton.setEnabled(false);
				if(request != null && !request.isCanceled()){
					request.cancel();
				}
				request = CertificateApi.annualReview(servantId, servantCertificateId, new RequestCallback() {
					
					@Override
					public void onSuccess(Object ret) {
						Toast.makeText(TrainSendCerActivity.this, "年审成功！", Toast.LENGTH_SHORT).show();
						checkButton.setEnabled(true);
					}
					
					@Override
					public void onFailure(ErrorType type, String msg) {
						Toast.makeText(TrainSendCerActivity.this, "年审失败！", Toast.LENGTH_SHORT).show();
						checkButton.setEnabled(true);
					}
				});
			}
		});
		
	}
	
	/**
	 * Shows one of two screens; for "1" it hides the entry form, enables annual review only when
	 * today matches trainDate, and reloads the first certificate into the detail views.
	 */
	private void updateLayout(String type){
		if(type.equals("1")){
			certNoLayout.setVisibility(View.GONE);
			submitButton.setVisibility(View.GONE);
			sendCerLayout.setVisibility(View.VISIBLE);
			//当前日期与最后培训日期不同时不可年审
			if(!today.equals(trainDate)){
				checkButton.setBackgroundColor(Color.parseColor("#BDC4D2"));
				checkButton.setEnabled(false);
			}else{
				checkButton.setEnabled(true);
			}
			// Made visible in both cases, so the button shows even when disabled.
			checkButton.setVisibility(View.VISIBLE);
			
			//获取证书信息
			ServantApi.getCertificates(servantId,productBrandId,new RequestCallback() {
				
				@Override
				public void onSuccess(Object ret) {
					UserCerResopnse response = (UserCerResopnse) ret;
					certificates = response.getResult();
					//默认取第一个
					certificate = certificates.get(0);
					// The first certificate's servantCertificateId is stored for the annual review
					// call.
					servantCertificateId = certificate.getServantCertificateId();
					//显示证书信息
					nameText.setText(certificate.getName());
					numberText.setText(certificate.getServantCertificateNo());
					// Effective and expiry dates are shown in the same yyyy-MM-dd pattern.
					startTimeText.setText(DateUtils.formatDate(certificate.getEffectiveDate(), "yyyy-MM-dd"));
					endTimeText.setText(DateUtils.formatDate(certificate.getExpiryDate(), "yyyy-MM-dd"));
					//显示图片
					String url = "http://images.example/" + certificate.getCoverImg();
					// The cover path is appended to the image host; the options show the
					// placeholder if it is empty or fails to load.
					ImageLoader.getInstance().displayImage(url, coverImage, imageOptions);
					
				}
				
				@Override
				public void onFailure(ErrorType type, String msg) {
				}
			});
			
		}else{
			// The entry form: number field and submit button visible, certificate details and
			// review button hidden.
			certNoLayout.setVisibility(View.VISIBLE);
			submitButton.setVisibility(View.VISIBLE);
			sendCerLayout.setVisibility(View.GONE);
			checkButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels whichever issue or review call is still pending when the screen closes.
		if(request != null && !request.isCanceled()){
			request.cancel();
		}
	}

}
