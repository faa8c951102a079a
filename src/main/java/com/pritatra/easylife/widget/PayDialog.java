/*
 * Offers two payment choices in a centered dialog with tabs. Each tab has an image whose URL comes
 * from JobRequests.doPay, and a pay button places an order. Tab 0 goes with aliIcon, payment type
 * 6 for the image and type 8 for the order; any other tab goes with wechatIcon, type 7 and type 9.
 * Image requests are gated per type by resultCache. The pay button closes this dialog, shows a
 * progress dialog and hands the returned URL to the PayCallback or, when there is no callback, to
 * Pingpp. category and orderId are set by showPayDialog and sent with every request.
 */
package com.pritatra.easylife.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TabLayout.OnTabSelectedListener;
import android.support.design.widget.TabLayout.Tab;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.JobRequests;
import com.pritatra.easylife.data.entity.job.JobPayResponse;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pingplusplus.android.Pingpp;

import java.util.HashMap;
import java.util.Map;

public final class PayDialog extends Dialog implements OnTabSelectedListener {

	Context context;
	String category;
	String orderId;
	PayCallback callback;

    TabLayout tabLayout;
	private ImageView aliIcon;
    private ImageView wechatIcon;
    private Button payButton;
	
	/**
	 * Keyed by payment type: an empty string marks a request in flight, a URL marks a finished
	 * one, and a missing key lets loadQrCode send a request.
	 */
	private Map<Integer, String> resultCache = new HashMap<Integer, String>();


    private PayDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    /**
     * Sends at most one request per type at a time and none after a success, because the key is
     * removed only on failure or an unsuccessful response. For example, selecting tab 0 again
     * while the first type-6 request is pending sends nothing. The image is loaded only into the
     * icon that matches the type.
     */
    private void loadQrCode(final int payType) {
    	if (!resultCache.containsKey(payType)) {
    		resultCache.put(payType, "");
    		JobRequests.doPay(category, orderId, payType, new RequestCallback() {
				@Override
				public final void onSuccess(Object result) {
				    JobPayResponse response = (JobPayResponse) result;
				    resultCache.remove(payType);
					if (response.isSuccessfull()) {
						String url = response.getResult();
						resultCache.put(payType, url);
						if (payType == 6) {
							ImageLoader.getInstance().displayImage(url, aliIcon);
						} else if (payType == 7) {
                            ImageLoader.getInstance().displayImage(url, wechatIcon);
						}
					} else {
                        ToastUtils.showToast(context, response.getMsg());
					}
				}
				
				@Override
				public final void onFailure(ErrorType errorType, String msg) {
				    resultCache.remove(payType);
                    ToastUtils.showToast(context, R.string.network_err_info);
				}
			});
    	}
    }

    /**
     * The constructor is private, so this is the way to build the dialog. The fields are assigned
     * before show, which runs onCreate and the first image load.
     */
    public static void showPayDialog(Context context, String category, String orderId, PayCallback callback) {
        PayDialog dialog = new PayDialog(context);
        dialog.category = category;
        dialog.orderId = orderId;
        dialog.callback = callback;
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        tabLayout = (TabLayout) findViewById(R.id.TabLayout);
        aliIcon = (ImageView) findViewById(R.id.ImageView_Ali);
        wechatIcon = (ImageView) findViewById(R.id.ImageView_Wechat);
        payButton = (Button) findViewById(R.id.Button_Pay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // This dialog is dismissed, which also removes its tab listener, before the order
                // is requested. Any tab position other than 0 takes the branch that orders with
                // type 9.
                PayDialog.this.dismiss();
                if (tabLayout.getSelectedTabPosition() == 0) {
                    final ProgressDialog loadingDialog = ProgressDialog.show(context, "", "正在下单...");
                    JobRequests.doPay(category, orderId, 8, new RequestCallback() {
                        @Override
                        public final void onSuccess(Object result) {
                            JobPayResponse response = (JobPayResponse) result;
                            loadingDialog.dismiss();
                            if (response.isSuccessfull()) {
                                String payUrl = response.getResult();
                                if (callback != null) {
                                    callback.onPayResult(payUrl);
                                } else {
                                    // Without a callback the context is cast to Activity, so a
                                    // caller that passes no PayCallback must pass an Activity as
                                    // context.
                                    Pingpp.createPayment((Activity) context, response.getResult());
                                }
                            } else {
                                ToastUtils.showToast(context, response.getMsg());
                            }
                        }

                        @Override
                        public final void onFailure(ErrorType errorType, String msg) {
                            loadingDialog.dismiss();
                            ToastUtils.showToast(context, R.string.network_err_info);
                        }
                    });
                } else {
                    final ProgressDialog loadingDialog = ProgressDialog.show(context, "", "正在下单...");
                    JobRequests.doPay(category, orderId, 9, new RequestCallback() {
                        @Override
                        public final void onSuccess(Object result) {
                            JobPayResponse response = (JobPayResponse) result;
                            loadingDialog.dismiss();

                            if (response.isSuccessfull()) {
                                String payUrl = response.getResult();
                                if (callback != null) {
                                    callback.onPayResult(payUrl);
                                } else {
                                    Pingpp.createPayment((Activity) context, response.getResult());
                                }
                            } else {
                                ToastUtils.showToast(context, response.getMsg());
                            }
                        }

                        @Override
                        public final void onFailure(ErrorType errorType, String msg) {
                            loadingDialog.dismiss();
                            ToastUtils.showToast(context, R.string.network_err_info);
                        }
                    });
                }
            }
        });

        // Only aliIcon starts visible, which matches tab 0 and the type-6 image that show
        // requests.
        wechatIcon.setVisibility(View.GONE);
        tabLayout.addOnTabSelectedListener(this);
    }

	
	@Override
    public final void dismiss() {
        // Detaches the listener so that tab changes no longer call loadQrCode after the dialog is
        // closed.
        tabLayout.removeOnTabSelectedListener(this);
		super.dismiss();
	}

	
	@Override
	public final void onTabReselected(Tab tab) {
		// Sets the same label and icons as onTabSelected but sends no image request.
		if (tab.getPosition() == 0) {
            payButton.setText("支付宝代付");
            aliIcon.setVisibility(View.VISIBLE);
            wechatIcon.setVisibility(View.GONE);
		} else {
            payButton.setText("微信代付");
            aliIcon.setVisibility(View.GONE);
            wechatIcon.setVisibility(View.VISIBLE);
		}
	}



	
	@Override
	public final void onTabSelected(Tab tab) {
		if (tab.getPosition() == 0) {
            payButton.setText("支付宝代付");
            aliIcon.setVisibility(View.VISIBLE);
            wechatIcon.setVisibility(View.GONE);
			loadQrCode(6);
		} else {
            payButton.setText("微信代付");
            aliIcon.setVisibility(View.GONE);
            wechatIcon.setVisibility(View.VISIBLE);
			loadQrCode(7);
		}
	}

	
	@Override
	public final void onTabUnselected(Tab tab) {
	}

	
	@Override
	public final void show() {
		// super.show runs onCreate the first time, so aliIcon exists before the type-6 request's
		// callback displays into it.
		super.show();
		loadQrCode(6);
	}

	
	/**
	 * Receives the URL from a successful order response and replaces the Pingpp call.
	 */
	public interface PayCallback {
		public void onPayResult(String payUrl);
	}
}
