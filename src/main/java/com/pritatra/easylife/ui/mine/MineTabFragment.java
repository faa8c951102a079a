/*
 * Personal centre tab that shows the signed-in user from UserSession and keeps it current. Five
 * EventBus events, each meaning the user changed on the server, call refreshUserInfo. It refetches
 * the servant record, saves it to UserInfoStore and UserSession, and posts UserInfoReloadedEvent,
 * whose handler redraws the header through showUserInfo. The fragment is subscribed only between
 * onViewCreated and onDestroyView. Taps on the header and menu rows, wired by xUtils @Event, open
 * the matching activities through ActivityNavigator.
 */
package com.pritatra.easylife.ui.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.ApiRequests;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.account.UserInfoResponse;
import com.pritatra.easylife.data.event.AuthStatusEvent;
import com.pritatra.easylife.data.event.AuthSubmitEvent;
import com.pritatra.easylife.data.event.MobileChangedEvent;
import com.pritatra.easylife.data.event.RefreshUserInfoEvent;
import com.pritatra.easylife.data.event.UserInfoReloadedEvent;
import com.pritatra.easylife.data.event.UserInfoUpdatedEvent;
import com.pritatra.easylife.data.file.UserInfoStore;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.base.BaseFragment;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The personal centre: the session user, and one row for each of the user's own screens.
 */
@ContentView(R.layout.fragment_mine_tab)
public class MineTabFragment extends BaseFragment {
    @ViewInject(R.id.User_Avatar)
    private CircleAvatarView avatarView;
    @ViewInject(R.id.TextView_Name)
    private TextView nameView;
    @ViewInject(R.id.TextView_Mobile)
    private TextView mobileView;
    @ViewInject(R.id.TextView_Auth)
    private TextView authView;

    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.ic_default_avatar)
            .showImageOnFail(R.mipmap.ic_default_avatar)
            .showImageOnLoading(R.mipmap.ic_default_avatar)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered for as long as the views exist, since every handler updates them.
        EventBus.getDefault().register(this);
        // The first draw uses the session user without waiting for the network. showUserInfo reads
        // UserSession without a null check, so a user must already be in the session when this
        // view is created.
        showUserInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the register in onViewCreated. Without it EventBus would keep delivering
        // to this fragment and its old views, and the next onViewCreated would fail registering
        // the same subscriber twice.
        EventBus.getDefault().unregister(this);
    }

    private void showUserInfo() {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        ImageLoader.getInstance().displayImage("http://avatar-cdn.example/" + userInfo.getAvatar(), avatarView, imageOptions);
        // A blank real name, such as "" or spaces, falls back to the account name.
        nameView.setText(StringUtils.isBlank(userInfo.getRealName()) ? userInfo.getName() : userInfo.getRealName());
        mobileView.setText(userInfo.getMobile());
        // Only 3 shows "已认证" and only 1 shows "审核中". Any other value, such as 0 or 2, shows "未认证".
        if (userInfo.getHasAuth() == 3) {
            authView.setText("已认证");
        } else if (userInfo.getHasAuth() == 1) {
            authView.setText("审核中");
        } else {
            authView.setText("未认证");
        }
    }

    /**
     * Fetches the user again after a screen changed it on the server, then stores it as
     * MainActivity does and posts UserInfoReloadedEvent, which also redraws this tab.
     */
    private void refreshUserInfo() {
        // The servant id comes from the session user, so the request refetches that same user. The
        // answer arrives later in the callback.
        ApiRequests.getServant(UserSession.getInstance().getUserInfo().getServantId(), new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                UserInfoResponse rs = (UserInfoResponse) response;
                // An unsuccessful answer changes nothing, and the tab keeps the user it already
                // shows.
                if (rs.isSuccessfull()) {
                    // The session is updated before the event is posted, so showUserInfo, run by
                    // the reload handler, reads the new user rather than the old one.
                    UserInfoStore.getInstance().saveUserInfo(rs.getResult());
                    UserSession.getInstance().setUserInfo(rs.getResult());
                    EventBus.getDefault().post(new UserInfoReloadedEvent());
                }
            }

            // A failed request is ignored, leaving the previous data on screen until the next
            // trigger event.
            @Override
            public void onFailure(ErrorType errorType, String msg) {
            }
        });
    }

    /**
     * MAIN thread mode runs this on the UI thread even when the event is posted from the network
     * callback's thread, which is required because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserRefreshed(UserInfoReloadedEvent event) {
        showUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserInfoUpdated(UserInfoUpdatedEvent event) {
        // This and the next four handlers differ only in the event type. Each refetches the same
        // way, so adding another trigger needs just one more subscriber like these.
        refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMobileChanged(MobileChangedEvent event) {
        refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAuthSubmit(AuthSubmitEvent event) {
        refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAuthStatus(AuthStatusEvent event) {
        refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshUserInfo(RefreshUserInfoEvent event) {
        refreshUserInfo();
    }

    /**
     * xUtils binds every listed id to this one method. An id added here without a matching case
     * below is clickable but does nothing.
     */
    @Event({R.id.LinearLayout_User, R.id.TextView_Msg, R.id.TextView_Income, R.id.TextView_Coin, R.id.TextView_Cer,
            R.id.TextView_Tech, R.id.TextView_Test, R.id.TextView_Statistics, R.id.TextView_Zhima_Auth, R.id.TextView_Zhima,
            R.id.TextView_Invite, R.id.TextView_Setting})
    private void onClick(View v) {
        // Each case opens a single activity with no extras. The target reads whatever it needs,
        // for example from UserSession.
        switch (v.getId()) {
            case R.id.LinearLayout_User:
                ActivityNavigator.openActivity(getContext(), UserInfoActivity.class);
                break;
            case R.id.TextView_Msg:
                ActivityNavigator.openActivity(getContext(), MsgActivity.class);
                break;
            case R.id.TextView_Income:
                ActivityNavigator.openActivity(getContext(), IncomeActivity.class);
                break;
            case R.id.TextView_Coin:
                ActivityNavigator.openActivity(getContext(), CoinActivity.class);
                break;
            case R.id.TextView_Cer:
                ActivityNavigator.openActivity(getContext(), CerGridActivity.class);
                break;
            case R.id.TextView_Tech:
                ActivityNavigator.openActivity(getContext(), TechListActivity.class);
                break;
            case R.id.TextView_Test:
                ActivityNavigator.openActivity(getContext(), BaseTestActivity.class);
                break;
            case R.id.TextView_Statistics:
                ActivityNavigator.openActivity(getContext(), JobStatisticsActivity.class);
                break;
            case R.id.TextView_Zhima_Auth:
                ActivityNavigator.openActivity(getContext(), AuthZhiMaActivity.class);
                break;
            case R.id.TextView_Zhima:
                ActivityNavigator.openActivity(getContext(), ZhimaFenActivity.class);
                break;
            case R.id.TextView_Invite:
                ActivityNavigator.openActivity(getContext(), InviteFriendsActivity.class);
                break;
            case R.id.TextView_Setting:
                ActivityNavigator.openActivity(getContext(), SettingActivity.class);
                break;
        }
    }
}
