/*
 * Shows a three-page welcome pager built from WelcomeFragment instances, each told its layout and
 * page index through its arguments. onCreate fills a list with the three fragments and hands it to
 * FragmentAdapter, which serves them to the ViewPager. Only the last page, index 2, makes its
 * enter button visible and wires it to open quick login and finish this activity.
 */
package com.pritatra.easylife.ui.launch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.pritatra.easylife.R;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.account.QuickLoginActivity;
import com.pritatra.easylife.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity {
    /**
     * Serves fragments from the fixed list given at construction; the pager's page count is the
     * list size, three here.
     */
    public final class FragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = null;

        public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }

        @Override
        public final Fragment getItem(int position) {
            // A position outside the list returns the first fragment instead of failing.
            if (position < fragments.size()) {
                return fragments.get(position);
            }
            return fragments.get(0);
        }
    }

    @ViewInject(R.id.ViewPager_Welcome)
    private ViewPager viewPager;

    @Override
    protected final boolean isImmersiveEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        List<Fragment> fragments = new ArrayList<>();
        WelcomeFragment fragment;
        // Each fragment gets a fresh Bundle, because a shared one would leave every page holding
        // the last values written.
        Bundle fragmentArgs;

        // layout_res_id picks the page layout and index decides whether the enter button is shown;
        // both keys must match what onCreateView reads.
        fragment = new WelcomeFragment();
        fragmentArgs = new Bundle();
        fragmentArgs.putInt("layout_res_id", R.layout.fragment_welcome1);
        fragmentArgs.putInt("index", 0);
        fragment.setArguments(fragmentArgs);
        fragments.add(fragment);

        fragment = new WelcomeFragment();
        fragmentArgs = new Bundle();
        fragmentArgs.putInt("layout_res_id", R.layout.fragment_welcome2);
        fragmentArgs.putInt("index", 1);
        fragment.setArguments(fragmentArgs);
        fragments.add(fragment);

        fragment = new WelcomeFragment();
        fragmentArgs = new Bundle();
        fragmentArgs.putInt("layout_res_id", R.layout.fragment_welcome3);
        fragmentArgs.putInt("index", 2);
        fragment.setArguments(fragmentArgs);
        fragments.add(fragment);

        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    /**
     * Static so the framework can recreate it through its no-argument constructor; its layout
     * comes only from its arguments.
     */
    public static class WelcomeFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Bundle args = getArguments();
            // The arguments set in onCreate are required here; a fragment created without them has
            // nothing to read.
            int layoutResId = args.getInt("layout_res_id");
            int index = args.getInt("index");

            // Inflated with a null parent, so the root element's layout parameters are not
            // resolved against the container.
            View fragmentView = inflater.inflate(layoutResId, null);
            // Every page layout is expected to contain Button_Enter; only index 2 changes its
            // visibility, and the other pages keep the layout's own setting.
            Button enterButton = (Button) fragmentView.findViewById(R.id.Button_Enter);
            if (index == 2) {
                enterButton.setVisibility(View.VISIBLE);
                enterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // getActivity returns null once the fragment is detached, and the tap is
                        // then ignored.
                        if (getActivity() != null) {
                            ActivityNavigator.openActivity(getActivity(), QuickLoginActivity.class);
                            getActivity().finish();
                        }
                    }
                });
            }
            return fragmentView;
        }
    }
}
