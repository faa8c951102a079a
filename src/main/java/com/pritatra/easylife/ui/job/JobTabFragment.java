/*
 * Picks which of four states the job tab shows from the session's user info: an auth prompt, a
 * no-order prompt, or one of two five-tab pagers of job list fragments. updateViewState runs from
 * onViewCreated and again on each UserInfoReloadedEvent, which EventBus delivers on the main
 * thread while the fragment is registered between onCreate and onDestroy. The title text and
 * selectedType are kept in step from two sides: the pager adapters' onPageSelected callbacks, and
 * the type popup opened from the more button, whose chosen status is turned into a tab position
 * through the adapter in use. Both adapters use the same position-to-status table.
 */
package com.pritatra.easylife.ui.job;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.job.JobOrderStatus;
import com.pritatra.easylife.data.event.UserInfoReloadedEvent;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.base.BaseFragment;
import com.pritatra.easylife.ui.mine.AuthenticateActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Tab screen for job orders. It shows the auth prompt, the no-order prompt, or one of two pagers
 * picked by user type, and it decides again on every UserInfoReloadedEvent event.
 */
@ContentView(R.layout.fragment_job_tab)
public class JobTabFragment extends BaseFragment {
    @ViewInject(R.id.TextView_Title)
    private TextView titleView;
    @ViewInject(R.id.ImageView_More)
    private ImageView moreButton;

    @ViewInject(R.id.ViewPager_Manager)
    private ViewPager managerPager;
    @ViewInject(R.id.ViewPager_Normal)
    private ViewPager normalPager;

    @ViewInject(R.id.LinearLayout_RootView)
    private LinearLayout rootView;
    @ViewInject(R.id.LinearLayout_NoAuth)
    private LinearLayout noAuthLayout;
    @ViewInject(R.id.LinearLayout_NoOrder)
    private LinearLayout noOrderLayout;

    private NormalPagerAdapter normalAdapter;
    private ManagerPagerAdapter managerAdapter;

    /**
     * Order status currently named in the title. It is written by the popup listener and by each
     * adapter's onPageSelected, and starts at 0, the status of the first tab.
     */
    private int selectedType = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and paired with the unregister in onDestroy.
        // Without that unregister, the default bus would keep a reference to this fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode is needed because updateViewState changes views. The event's content is not
     * read, only the session's current user info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshAuth(UserInfoReloadedEvent event) {
        updateViewState();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view state is decided only here and on UserInfoReloadedEvent events. A change in the session's
        // user info shows only after one of these.
        updateViewState();
    }

    /**
     * Checks run in a fixed order: auth first, then whether there is an order, then user type. For
     * example, hasAuth 3, hasOrder 1 and userType 3 give the manager pager, while hasAuth 2 stops
     * at the auth prompt whatever the other fields hold.
     */
    private void updateViewState() {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo.getHasAuth() != 3) {
            noAuthLayout.setVisibility(View.VISIBLE);
            noOrderLayout.setVisibility(View.GONE);
            // A disabled more button gets no clicks, so the type popup cannot open while the auth
            // prompt shows.
            moreButton.setEnabled(false);
            return;
        }

        // This branch does not touch the more button, so the button keeps whatever enabled state
        // an earlier call left.
        if (userInfo.getHasOrder() == 2) {
            noAuthLayout.setVisibility(View.GONE);
            noOrderLayout.setVisibility(View.VISIBLE);
            return;
        }

        moreButton.setEnabled(true);
        rootView.setVisibility(View.VISIBLE);
        noAuthLayout.setVisibility(View.GONE);
        noOrderLayout.setVisibility(View.GONE);
        // User types 1 and 2 get the normal pager and type 3 gets the manager pager. Any other
        // value falls to the else branch, which builds the normal pager the same way.
        if (userInfo.getUserType() == 1 || userInfo.getUserType() == 2) {
            managerPager.setVisibility(View.GONE);
            normalPager.setVisibility(View.VISIBLE);
            // The old adapter is also this pager's page-change listener. Removing it before the
            // new one is added keeps one listener per pager; otherwise each reload would add
            // another.
            normalPager.removeOnPageChangeListener(normalAdapter);
            // FragmentPagerAdapter looks up pages in the child fragment manager by pager id and
            // item id. A replacement adapter can therefore get back fragments added earlier
            // instead of calling getItem for them.
            normalAdapter = new NormalPagerAdapter(getChildFragmentManager());
            normalPager.setAdapter(normalAdapter);
            // A limit of 5 covers the four other tabs, so all five list fragments stay alive
            // whichever tab is selected.
            normalPager.setOffscreenPageLimit(5);
            normalPager.addOnPageChangeListener(normalAdapter);
        } else if (userInfo.getUserType() == 3) {
            managerPager.setVisibility(View.VISIBLE);
            normalPager.setVisibility(View.GONE);
            managerPager.removeOnPageChangeListener(managerAdapter);
            managerAdapter = new ManagerPagerAdapter(getChildFragmentManager());
            managerPager.setAdapter(managerAdapter);
            managerPager.setOffscreenPageLimit(5);
            managerPager.addOnPageChangeListener(managerAdapter);
        } else {
            managerPager.setVisibility(View.GONE);
            normalPager.setVisibility(View.VISIBLE);
            normalPager.removeOnPageChangeListener(normalAdapter);
            normalAdapter = new NormalPagerAdapter(getChildFragmentManager());
            normalPager.setAdapter(normalAdapter);
            normalPager.setOffscreenPageLimit(5);
            normalPager.addOnPageChangeListener(normalAdapter);
        }
    }

    @Event({R.id.ImageView_More, R.id.Button_Auth})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ImageView_More:
                UserInfo user = UserSession.getInstance().getUserInfo();
                JobTypePopup popup = new JobTypePopup(getActivity());
                // Entries are filtered by user type before the popup is shown.
                popup.showTypesForUserType(user.getUserType());
                popup.setListener(new JobTypePopup.OnTypeSelectListener() {
                                      @Override
                                      public void onTypeSelected(int type) {
                                          selectedType = type;
                                          titleView.setText(JobOrderStatus.getTitle(selectedType));

                                          // User type is read again at selection time and follows
                                          // the same split as updateViewState: type 3 drives the
                                          // manager pager, every other type drives the normal
                                          // pager. Example: picking status 1 finds position 3. If
                                          // that differs from the current tab, setCurrentItem then
                                          // fires onPageSelected, which sets the same title again.
                                          UserInfo user = UserSession.getInstance().getUserInfo();
                                          if (user.getUserType() == 3 && managerAdapter != null) {
                                              int position = managerAdapter.getPositionForType(selectedType);
                                              managerPager.setCurrentItem(position, false);
                                          } else if (user.getUserType() != 3 && normalAdapter != null) {
                                              int position = normalAdapter.getPositionForType(selectedType);
                                              normalPager.setCurrentItem(position, false);
                                          }
                                      }
                                  }
                );
                popup.showAsDropDown(moreButton, 0, 0);
                break;
            case R.id.Button_Auth:
                ActivityNavigator.openActivity(getContext(), AuthenticateActivity.class);
                break;
        }
    }

    /**
     * Serves five JobListFragment pages, one per status in tabOrder. It also listens to its own
     * pager, so a swipe updates selectedType and the title. lastPosition records the last selected
     * tab for use as getPositionForType's fallback.
     */
    final class NormalPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        // order status shown on each tab
        private int[] tabOrder = {0, 2, 3, 1, 4};

        private int lastPosition;

        public NormalPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Linear search for the tab showing the given status; status 3, for example, returns 2. A
         * status not in tabOrder returns the tab last reported to onPageSelected, or 0 if none has
         * been.
         */
        public int getPositionForType(int type) {
            for (int i = 0; i < tabOrder.length; i++) {
                if (type == tabOrder[i]) {
                    return i;
                }
            }

            return lastPosition;
        }

        @Override
        public int getCount() {
            return tabOrder.length;
        }

        @Override
        public Fragment getItem(int position) {
            return JobListFragment.newInstance(tabOrder[position]);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Runs both on swipes and on setCurrentItem calls from the popup listener. As an inner
            // class it writes the outer fragment's selectedType and title directly.
            selectedType = tabOrder[position];
            titleView.setText(JobOrderStatus.getTitle(selectedType));
            lastPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Same table, lookup and page callbacks as NormalPagerAdapter, attached to managerPager, which
     * updateViewState shows only for user type 3.
     */
    final class ManagerPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        // order status shown on each tab
        private int[] tabOrder = {0, 2, 3, 1, 4};

        private int lastPosition;

        public ManagerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public int getPositionForType(int type) {
            for (int i = 0; i < tabOrder.length; i++) {
                if (type == tabOrder[i]) {
                    return i;
                }
            }

            // Fallback for unknown statuses, as in NormalPagerAdapter: the last tab selected on
            // this pager.
            return lastPosition;
        }

        @Override
        public int getCount() {
            return tabOrder.length;
        }

        @Override
        public Fragment getItem(int position) {
            return JobListFragment.newInstance(tabOrder[position]);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            selectedType = tabOrder[position];
            titleView.setText(JobOrderStatus.getTitle(selectedType));
            lastPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
