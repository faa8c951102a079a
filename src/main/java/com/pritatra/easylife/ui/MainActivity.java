/*
 * Hosts the four bottom tabs of the signed-in app and drives account-wide background work.
 * onCreate sends the user to LaunchActivity when no one is logged in; otherwise it registers for
 * EventBus, restores or picks a tab, fetches the unread count, binds the push client id, handles a
 * push that opened it, checks for updates, loads adverts and starts location. selectTab swaps
 * fragments in FrameLayout_Main, reusing ones found by tag after recreation. fetchUserInfo runs on
 * resume and on tabs 0 and 3, refreshes the cached user and may claim one red envelope, which is
 * shown through redPacketView. EventBus events refresh the red dot, rebind the client id or log
 * out.
 */
package com.pritatra.easylife.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.ApiRequests;
import com.pritatra.easylife.api.ApiService;
import com.pritatra.easylife.data.AppPreferences;
import com.pritatra.easylife.data.SessionCleaner;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.account.RedEnvelopeInfoResponse;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.account.UserInfoResponse;
import com.pritatra.easylife.data.entity.account.UserRedEnvelope;
import com.pritatra.easylife.data.entity.common.NewMsgCountResponse;
import com.pritatra.easylife.data.entity.common.NoticeInfo;
import com.pritatra.easylife.data.entity.common.NoticeInfoResponse;
import com.pritatra.easylife.data.entity.common.VersionInfo;
import com.pritatra.easylife.data.entity.push.PushContentInfo;
import com.pritatra.easylife.data.event.AuthStatusEvent;
import com.pritatra.easylife.data.event.ClientIdUpdateEvent;
import com.pritatra.easylife.data.event.JobDetailHolder;
import com.pritatra.easylife.data.event.LogoutEvent;
import com.pritatra.easylife.data.event.MsgReadEvent;
import com.pritatra.easylife.data.event.UserInfoReloadedEvent;
import com.pritatra.easylife.data.file.UserInfoStore;
import com.pritatra.easylife.data.prefs.AccountPrefs;
import com.pritatra.easylife.data.prefs.PrefsHelper;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.location.LocationListener;
import com.pritatra.easylife.location.LocationManager;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.brand.BrandDetailFragment;
import com.pritatra.easylife.ui.brand.BrandFragment;
import com.pritatra.easylife.ui.job.JobTabFragment;
import com.pritatra.easylife.ui.knowledge.KnowledgeTabFragment;
import com.pritatra.easylife.ui.launch.AdvLoader;
import com.pritatra.easylife.ui.launch.LaunchActivity;
import com.pritatra.easylife.ui.mine.MineTabFragment;
import com.pritatra.easylife.ui.mine.RedEnvelopeView;
import com.pritatra.easylife.ui.product.ProductTabFragment;
import com.pritatra.easylife.ui.upgrade.UpdateActivity;
import com.pritatra.easylife.ui.upgrade.UpdateChecker;
import com.pritatra.easylife.ui.upgrade.UpdateChecker.UpdateCallback;
import com.pritatra.easylife.utils.PhoneUtils;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.widget.NoticeDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements LocationListener {

	/**
	 * Index of the shown tab, or -1 before the first selection; because it is static, it outlives
	 * a single activity instance, which is why onCreate resets it.
	 */
	public static int selectedTab = -1;
	
	private ProductTabFragment productTabFragment;
	private JobTabFragment jobTabFragment;
	private KnowledgeTabFragment knowledgeTabFragment;
	private MineTabFragment mineTabFragment;
	private BrandFragment brandFragment;
	private BrandDetailFragment brandDetailFragment;
	
	/**
	 * Filled by addTabViews in tab order, so list position i holds the views of tab i; selectTab
	 * indexes both lists by tab number.
	 */
	private List<ImageView> tabIcons = new ArrayList<ImageView>();
	private List<TextView> tabLabels = new ArrayList<TextView>();
	
	@ViewInject(R.id.iv_reddot_3)
	private ImageView redDotView;
	
	private LocationManager locationHelper;
	
	/**
	 * Created only in the logged-in branch of onCreate and filled by the claim callbacks in
	 * fetchUserInfo.
	 */
	RedEnvelopeView redPacketView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a session, the activity closes right after starting LaunchActivity, and none of
		// the setup below runs.
		if (!UserSession.getInstance().isLoggedIn()) {
			ActivityNavigator.openActivity(this, LaunchActivity.class);
			finish();
		} else {
			EventBus.getDefault().register(this);
			// The reset is needed because selectedTab is static: a value left over from an earlier
			// instance that equals the requested index would make selectTab return without showing
			// any fragment.
			selectedTab = -1;
			FragmentManager fm = getSupportFragmentManager();
			// After recreation, the fragment manager already holds these fragments; finding them
			// by tag lets selectTab show or hide them instead of adding duplicates.
			productTabFragment = (ProductTabFragment) fm.findFragmentByTag("product");
			jobTabFragment = (JobTabFragment) fm.findFragmentByTag("job");
			knowledgeTabFragment = (KnowledgeTabFragment) fm.findFragmentByTag("knowledge");
			mineTabFragment = (MineTabFragment) fm.findFragmentByTag("mine");
			brandFragment = (BrandFragment) fm.findFragmentByTag("brand");
			brandDetailFragment = (BrandDetailFragment) fm.findFragmentByTag("brand_jbl");
			
			addTabViews(R.id.ImageView_Tab_Icon0, R.id.TextView_Tab_Label0);
			addTabViews(R.id.ImageView_Tab_Icon1, R.id.TextView_Tab_Label1);
			addTabViews(R.id.ImageView_Tab_Icon2, R.id.TextView_Tab_Label2);
			addTabViews(R.id.ImageView_Tab_Icon3, R.id.TextView_Tab_Label3);
			
			int defaultTabIndex = getIntent().getIntExtra("tab_index", 0);
			// Saved state wins over the intent extra, so recreation keeps the current tab; with
			// neither present, tab 0 is shown.
			selectTab(savedInstanceState != null ? savedInstanceState.getInt("tab_index") : defaultTabIndex);
			
			if (PhoneUtils.isNetworkAvailable(this)) {
				UserInfo userInfo = UserSession.getInstance().getUserInfo();
				ApiRequests.getUnReadNotifyCount(
						userInfo.getServantId(),
						userInfo.getUserType(),
						new RequestCallback() {
							@Override
							public void onFailure(ErrorType errorType, String msg) {
							}

							@Override
							public void onSuccess(Object response) {
								NewMsgCountResponse rs = (NewMsgCountResponse) response;
								if (rs.isSuccessfull()) {
									Integer count = rs.getResult();
									// A zero count is stored too, and the red dot follows
									// whatever is stored.
									if (count >= 0) {
										AccountPrefs.setNewMsgCount(MainActivity.this, count);
									}
									refreshRedDot();
								}
							}
						});
			}
			
			// Binds the stored client id now; if the id only arrives later, onClientIdUpdate runs
			// this again.
			uploadClientId();
			
			handlePushIntent(getIntent());
			
			if (PhoneUtils.isNetworkAvailable(this)) {
				UpdateChecker updateChecker = new UpdateChecker(this);
				updateChecker.checkUpdate();
				// onUpdateFound opens UpdateActivity unless this activity is finishing; only when
				// the installed version is the newest does the flow go on to fetch the latest
				// notice.
				updateChecker.setCallback(new UpdateCallback() {
					@Override
					public void onUpdateFound(VersionInfo versionInfo) {
						if (!isFinishing()) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, UpdateActivity.class);
							intent.putExtra("update_info", versionInfo);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					}
					@Override
					public void onNewestVersion() {
						if (PhoneUtils.isNetworkAvailable(MainActivity.this)) {
							fetchLatestNotice();
						}
					}
				});
			}
			
			AdvLoader.fetchAdvert(getApplicationContext());
			locationHelper = LocationManager.getInstance(getApplicationContext());
			// The listener is added before start, so the first fix reaches onLocationReceived.
			locationHelper.addListener(this);
			locationHelper.start();
			locationHelper.requestLocation();
			
			redPacketView = new RedEnvelopeView(findViewById(R.id.RedPacket));
			// The popup starts hidden, with the type-1 reward text as its default until a claim
			// succeeds.
			redPacketView.hide();
			redPacketView.showRewardText(1);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// locationHelper is null when onCreate took the not-logged-in branch.
		if (locationHelper != null) {
			locationHelper.removeListener(this);
			locationHelper.release();
		}
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int defaultTabIndex = intent.getIntExtra("tab_index", 0);
		selectTab(defaultTabIndex);
		handlePushIntent(intent);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads this back so the same tab reopens after recreation.
		outState.putInt("tab_index", selectedTab);
	}
	
	/**
	 * Tab mapping: 0 is jobs, 1 is the brand list, 2 is brand detail (tag "brand_jbl") and 3 is
	 * mine. Selecting the tab already shown does nothing. Every fragment except the target is
	 * hidden, and the target is added on first use and shown otherwise, all in one transaction.
	 */
	private void selectTab(int index) {
		if (selectedTab != index) {
			// On the first selection there is no previous tab, so tab 0's label is the one greyed;
			// for example, starting on tab 3 greys tab 0 and colours tab 3.
			if (selectedTab == -1) {
				selectedTab = 0;
			}

			for (int i = 0; i < 4; i ++) {
				tabIcons.get(i).setSelected(false);
			}
			tabIcons.get(index).setSelected(true);
			tabLabels.get(selectedTab).setTextColor(0xff464646);
			tabLabels.get(index).setTextColor(0xff479eff);
			
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (index != 0 && jobTabFragment != null) {
				ft.hide(jobTabFragment);
			}
			if (index != 2 && brandDetailFragment != null) {
				ft.hide(brandDetailFragment);
			}
			if (index != 1 && brandFragment != null) {
				ft.hide(brandFragment);
			}
			if (index != 3 && mineTabFragment != null) {
				ft.hide(mineTabFragment);
			}
			
			if (index == 0) {
				if (jobTabFragment == null) {
					jobTabFragment = new JobTabFragment();
					ft.add(R.id.FrameLayout_Main, jobTabFragment, "job");
				} else {
					ft.show(jobTabFragment);
				}
				fetchUserInfo();
			} else if (index == 2) {
				if (brandDetailFragment == null) {
					brandDetailFragment = new BrandDetailFragment();
					ft.add(R.id.FrameLayout_Main, brandDetailFragment, "brand_jbl");
				} else {
					ft.show(brandDetailFragment);
				}
			} else if (index == 1) {
				if (brandFragment == null) {
					brandFragment = new BrandFragment();
					ft.add(R.id.FrameLayout_Main, brandFragment, "brand");
				} else {
					ft.show(brandFragment);
				}
			} else if (index == 3) {
				if (mineTabFragment == null) {
					mineTabFragment = new MineTabFragment();
					ft.add(R.id.FrameLayout_Main, mineTabFragment, "mine");
				} else {
					ft.show(mineTabFragment);
				}
				fetchUserInfo();
			}
			// This commit does not throw if state was already saved, for example when onNewIntent
			// switches tabs, but such a change can be lost on restore.
			ft.commitAllowingStateLoss();
			// Updated only at the end, so the label-greying step above still uses the previous
			// tab.
			selectedTab = index;
		}
	}
	
	/**
	 * The container ids for tabs 0–3 map to the same indices as the addTabViews calls in onCreate.
	 */
	@Event({R.id.LinearLayout_Tab0, R.id.LinearLayout_Tab1, 
		R.id.LinearLayout_Tab2, R.id.LinearLayout_Tab3})
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.LinearLayout_Tab0:
			selectTab(0);
			break;
		case R.id.LinearLayout_Tab1:
			selectTab(1);
			break;
		case R.id.LinearLayout_Tab2:
			selectTab(2);
			break;
		case R.id.LinearLayout_Tab3:
			selectTab(3);
		}
	}
	
	private void addTabViews(int iconId, int labelId) {
		ImageView iv = (ImageView) findViewById(iconId);
		TextView tv = (TextView) findViewById(labelId);
		tabIcons.add(iv);
		tabLabels.add(tv);
	}

	/**
	 * Reads the stored count instead of fetching, so the dot changes only when something writes
	 * the count and this runs again, as the unread-count callback and onMsgCountUpdate do.
	 */
	final void refreshRedDot() {
		int count = AccountPrefs.getNewMsgCount(this);
		if (count > 0) {
			redDotView.setVisibility(View.VISIBLE);
		} else {
			redDotView.setVisibility(View.GONE);
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMsgCountUpdate(MsgReadEvent event) {
		refreshRedDot();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onClientIdUpdate(ClientIdUpdateEvent event) {
		uploadClientId();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLogout(LogoutEvent event) {
		// Session data is cleared before LaunchActivity opens; this activity itself is not
		// finished here.
		SessionCleaner.clearSession();
		ActivityNavigator.openActivity(this, LaunchActivity.class);
	}
	
	/**
	 * Sends a bind request only when a client id is stored and the last successfully bound uid
	 * differs from the current servant id. For example, stored uid "A" with current "A" skips the
	 * request, while current "B" binds and stores "B" on success. A null servant id sends the
	 * request whenever a client id is present.
	 */
	private void uploadClientId() {
		if (PhoneUtils.isNetworkAvailable(this)) {
			String cid = AccountPrefs.getCid(this);
			if (!StringUtils.isBlank(cid)) {
				final String servantId = UserSession.getInstance().getUserInfo().getServantId();
				String uid = AccountPrefs.getBindUid(this);
				if (servantId == null || !servantId.equals(uid)) {
					ApiRequests.bindClientId(servantId, cid, new RequestCallback() {
						@Override
						public void onFailure(ErrorType errorType, String msg) {
						}

						@Override
						public void onSuccess(Object response) {
							BaseHttpResponse rs = (BaseHttpResponse) response;
							if (rs.isSuccessfull()) {
								// Because the uid is recorded only on success, a failed bind is
								// retried on the next call.
								AccountPrefs.setBindUid(getApplicationContext(), servantId);
							}
						}
					});
				}
			}
		}
	}
	
	/**
	 * openType "1" does nothing. "2" posts AuthStatusEvent, saves non-blank sources as
	 * "auth_reason" in the "common" prefs and reopens this activity on tab 3. "3" posts
	 * JobDetailHolder and reopens on tab 1. Any other value, or a missing extra, changes nothing.
	 */
	private void handlePushIntent(Intent intent) {
		PushContentInfo pushInfo = (PushContentInfo) intent.getParcelableExtra(
				"push_info");
		if (pushInfo != null) {
			String openType = pushInfo.getOpenType();
			String sources = pushInfo.getSources();
			if ("1".equals(openType)) {
			} else if ("2".equals(openType)) {
				EventBus.getDefault().post(new AuthStatusEvent());
				if (!StringUtils.isBlank(sources)) {
					PrefsHelper.putString(this, "common", "auth_reason", sources);
				}
				Intent intentMine = new Intent(this, MainActivity.class);
				intentMine.putExtra("tab_index", 3);
				startActivity(intentMine);
			} else if ("3".equals(openType)) {
				EventBus.getDefault().post(new JobDetailHolder());
				Intent intentJob = new Intent(this, MainActivity.class);
				intentJob.putExtra("tab_index", 1);
				startActivity(intentJob);
			}
		}
		intent.putExtra("push_info", "");
	}
	
	private void fetchLatestNotice() {
		ApiService.requestLatestNotice(UserSession.getInstance().getUserInfo().getServantId(), 
				new RequestCallback() {
					@Override
					public void onFailure(ErrorType errorType, String msg) {
					}

					@Override
					public void onSuccess(Object response) {
						NoticeInfoResponse rs = (NoticeInfoResponse) response;
						if (rs.isSuccessfull()) {
							NoticeInfo notice = rs.getResult();
							// NoticeDialog decides whether the notice is actually shown.
							NoticeDialog.showIfNeeded(MainActivity.this, notice);
						}
					}
				});
	}
	
	/**
	 * On success, the fresh user is saved to UserInfoStore and UserSession before
	 * UserInfoReloadedEvent is posted, so subscribers read the new data. Then at most one envelope
	 * is claimed, in this priority: hasReceive == 1 claims type 1, otherwise hasGeneralRedEnvelope
	 * == 1 claims type 3, otherwise the first list item with status 0 is claimed with its own id
	 * and type.
	 */
	private void fetchUserInfo() {
		ApiRequests.getServant(UserSession.getInstance().getUserInfo().getServantId(),
				new RequestCallback() {

					@Override
					public void onFailure(ErrorType errorType, String msg) {
					}

					@Override
					public void onSuccess(Object response) {
						UserInfoResponse rs = (UserInfoResponse) response;
						if (rs.isSuccessfull()) {
							final UserInfo info = rs.getResult();
							UserInfoStore.getInstance().saveUserInfo(rs.getResult());
							UserSession.getInstance().setUserInfo(rs.getResult());
							EventBus.getDefault().post(new UserInfoReloadedEvent());
							if (info.getHasReceive() == 1) {
								ApiRequests.receiveRedEnvelope(null,
										UserSession.getInstance().getUserInfo().getServantId(), 1, new RequestCallback() {
											@Override
											public void onFailure(ErrorType errorType, String msg) {
												
											}

											@Override
											public void onSuccess(Object response) {
												RedEnvelopeInfoResponse rs = (RedEnvelopeInfoResponse) response;
												if (rs.isSuccessfull()) {
													redPacketView.showRewardText(1);
													redPacketView.bind(rs.getResult());
												}
											}
								});
							} else if (info.getHasGeneralRedEnvelope() == 1) {
								ApiRequests.receiveRedEnvelope(null,
										UserSession.getInstance().getUserInfo().getServantId(), 3, new RequestCallback() {
											@Override
											public void onFailure(ErrorType errorType, String msg) {
												
											}

											@Override
											public void onSuccess(Object response) {
												RedEnvelopeInfoResponse rs = (RedEnvelopeInfoResponse) response;
												if (rs.isSuccessfull()) {
													redPacketView.showRewardText(3);
													redPacketView.bind(rs.getResult());
												}
											}
								});
							} else if (info.getUserRedEnvelopeVoList() != null &&
									info.getUserRedEnvelopeVoList().size() > 0) {
								// only the first unreceived red envelope is claimed
								for (UserRedEnvelope item : info.getUserRedEnvelopeVoList()) {
									if (item.getStatus() == 0) {
										// Marked on the local object before the request goes out;
										// the break below limits the work to one request.
										item.setStatus(1);
										// Captured as final so the callback shows the reward text
										// for this envelope's type.
										final int redEnvelopeType = item.getType();
										ApiRequests.receiveRedEnvelope(item.getRedEnvelopeId(),
												UserSession.getInstance().getUserInfo().getServantId(), redEnvelopeType, new RequestCallback() {
													
													@Override
													public void onFailure(ErrorType errorType, String msg) {
														
													}
													
													@Override
													public void onSuccess(Object response) {
														RedEnvelopeInfoResponse rs = (RedEnvelopeInfoResponse) response;
														if (rs.isSuccessfull()) {
															redPacketView.showRewardText(redEnvelopeType);
															redPacketView.bind(rs.getResult());
														}
													}
												});
										break;
									}
								}
							}
						}
					}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		fetchUserInfo();
	}

	@Override
	public void onLocationReceived(double lat, double lng, String city,
			String addr, Object extra) {
		// Stops updates after the first fix, so each start yields a single location.
		locationHelper.stop();
		// City and location are saved even for a fix near (0, 0), before the check below.
		AppPreferences.getInstance().saveCity(city);
		AppPreferences.getInstance().saveLocation(lat, lng, city, addr);
		
		UserInfo info = UserSession.getInstance().getUserInfo();
		// The position is sent unless both coordinates are within 0.0001 of zero; for example,
		// (0.00005, 0.00003) is skipped, while (31.2, 0.00001) is sent.
		if (!(Math.abs(lat) < 0.0001) || !(Math.abs(lng) < 0.0001)) {
			ApiRequests.gainServantPosition(info.getServantId(),
					String.valueOf(lat), String.valueOf(lng),
					new RequestCallback() {
						@Override
						public void onFailure(ErrorType errorType, String msg) {
						}

						@Override
						public void onSuccess(Object response) {
							BaseHttpResponse rs = (BaseHttpResponse) response;
							rs.isSuccessfull();
						}
			});
		}
	}

}
