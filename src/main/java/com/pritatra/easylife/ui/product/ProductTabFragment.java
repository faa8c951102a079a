/*
 * Builds a home tab that combines advertisements, a weather greeting, two QnaInfo lists and a job
 * count. LoadHomeTask runs the ad, weather and both QnaInfo requests one after another off the
 * main thread and stores each successful result in the fragment's fields. Back on the main thread
 * it creates a fresh ProductTabAdapter from those fields, starts an asynchronous job-total request
 * and fills the header from the weather. Retry and pull-to-refresh both rerun the task, and
 * pull-to-refresh is enabled only while the app bar is fully expanded.
 */
package com.pritatra.easylife.ui.product;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.easylife.R;
import com.pritatra.easylife.api.ApiService;
import com.pritatra.easylife.api.JobRequests;
import com.pritatra.easylife.data.AppPreferences;
import com.pritatra.easylife.data.entity.ListResult;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.common.AdvInfo;
import com.pritatra.easylife.data.entity.common.AdvResponse;
import com.pritatra.easylife.data.entity.common.WeatherInfo;
import com.pritatra.easylife.data.entity.common.WeatherInfoResponse;
import com.pritatra.easylife.data.entity.job.JobTotalInfo;
import com.pritatra.easylife.data.entity.job.JobTotalResponse;
import com.pritatra.easylife.data.entity.product.QnaInfo;
import com.pritatra.easylife.data.entity.product.QnaInfoResponse;
import com.pritatra.easylife.global.AsyncTask;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseFragment;
import com.pritatra.easylife.ui.product.adapter.ProductTabAdapter;
import com.pritatra.easylife.utils.ImageUtils;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.SpecialLoadingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_product_tab)
public class ProductTabFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener{
    @ViewInject(R.id.appbar) private AppBarLayout appBar;
    @ViewInject(R.id.SwipeRefreshLayout) private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.RecyclerView) private EndlessRecyclerView recyclerView;
    @ViewInject(R.id.LoadingView) private SpecialLoadingView loadingView;
    // 天气相关
    @ViewInject(R.id.iv_banner) private ImageView bannerView;
    @ViewInject(R.id.tv_title) private TextView greetingView;
    @ViewInject(R.id.tv_subtitle) private TextView tipView;

    ProductTabAdapter adapter;
    int page = 1;
    /**
     * True until the first load whose ad request succeeds; while true, the task shows the full
     * loading view, and later refreshes rely on the swipe spinner alone.
     */
    private boolean firstLoad = true;
    private DisplayImageOptions imageOptions;

    /**
     * Filled by the background task and read by onPostExecute; each is assigned only on a
     * successful response, so a failed request keeps the value from an earlier load.
     */
    private List<AdvInfo> advList;
    private WeatherInfo weather;
    private List<QnaInfo> typeOneQnaList;
    private List<QnaInfo> typeTwoQnaList;

    {
        // Banner options: the home_bg image stands in for a missing URL or a failed load, and
        // images are cached in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.home_bg)
                .showImageOnFail(R.mipmap.home_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                loadData();
            }
        });

        loadData();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData();
            }
        });

        recyclerView.setLoadMoreListener(new EndlessRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });
    }

    /**
     * Each call starts a new task; nothing here cancels or waits for a task already running.
     */
    final void loadData() {
        new LoadHomeTask().execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        appBar.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        appBar.addOnOffsetChangedListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset of 0 means the app bar is fully expanded; once it collapses at all, the swipe
        // gesture is disabled.
        if(verticalOffset == 0) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }
    }

    /** 加载首页广告、天气和问答数据 **/
    final class LoadHomeTask extends AsyncTask<String, Void, AdvResponse> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(firstLoad) {
                loadingView.showLoading();
            }
        }

        @Override
        protected AdvResponse doInBackground(String... params) {

            // 根据网络请求接口获取天气和广告信息
            AdvResponse advResponse = ApiService.getAdvertisement();

            // These calls return their responses directly, so the ad, weather and two QnaInfo
            // requests run in sequence on this background thread.
            String currentCity = AppPreferences.getInstance().getCity();

            // 获取当前时间
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            // The weather request gets the hour of day from 0 to 23, for example 7 for a local
            // time of 07:30.
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            WeatherInfoResponse weatherResponse = ApiService.getWeather(currentCity, hour);

            UserInfo user = UserSession.getInstance().getUserInfo();
            // Both QnaInfo lists are requested with the current user's servant id, with types 1
            // and 2, so a user must be in the session.
            QnaInfoResponse qnaOneResponse = ApiService.getQnaInfo(user.getServantId(), 1);
            QnaInfoResponse qnaTwoResponse = ApiService.getQnaInfo(user.getServantId(), 2);
            if(advResponse != null && advResponse.isSuccessfull()) {
                advList = ((ListResult) advResponse.getResult()).getList();
            }


            if(weatherResponse != null && weatherResponse.isSuccessfull()) {
                weather = weatherResponse.getResult();
            }

            if(qnaOneResponse != null && qnaOneResponse.isSuccessfull()) {
                typeOneQnaList = ((ListResult) qnaOneResponse.getResult()).getList();
            }

            if(qnaTwoResponse != null && qnaTwoResponse.isSuccessfull()) {
                typeTwoQnaList = ((ListResult) qnaTwoResponse.getResult()).getList();
            }
            // Only the ad response decides the outcome: a failed ad request returns null and the
            // task reports an error even if the weather and QnaInfo requests succeeded.
            if(advResponse != null && advResponse.isSuccessfull()) {
                return advResponse;
            } else {
                return null;
            }
        }


        @Override
        protected void onPostExecute(AdvResponse response) {
            super.onPostExecute(response);
            // Runs on the main thread: the overlay and the swipe spinner are cleared first, then a
            // null result brings back the error state.
            loadingView.setVisibility(View.INVISIBLE);
            refreshLayout.setRefreshing(false);
            //返回空直接显示错误
            if(response == null) {
                loadingView.showError();
            } else {
                //第一次加载直接设置为false
                firstLoad = false;
                // A non-null response that is unsuccessful or has no result only toasts its
                // message and does not build the list.
                if(!response.isSuccessfull() || response.getResult() == null) {
                    ToastUtils.showToast(getActivity(), response.getMsg());
                } else {
                    //非空 成功赋值给适配器
                    adapter = new ProductTabAdapter(getActivity());
                    // A new adapter replaces the old one on every successful load, so the job
                    // total from an earlier load is not carried over until the new request
                    // answers.
                    recyclerView.setAdapter(adapter);
                    RecyclerView.Adapter currentAdapter = recyclerView.getAdapter();
                    // getAdapter may return a footer-wrapping adapter from the endless list rather
                    // than the one just set; when it does, its footer is hidden.
                    if(currentAdapter instanceof com.galderel.endlessrecyclerview.FooterAdapter) {
                        ((com.galderel.endlessrecyclerview.FooterAdapter) currentAdapter).hideFooter();
                    }
                    adapter.setAdvList(advList);
                    adapter.setTypeOneQnaList(typeOneQnaList);
                    adapter.setTypeTwoQnaList(typeTwoQnaList);
                    // 加载任务统计数量
                    JobRequests.getTotal(UserSession.getInstance().getUserInfo().getServantId(), new RequestCallback() {
                        @Override
                        public void onFailure(ErrorType errorType, String msg) {

                        }

                        @Override
                        public void onSuccess(Object data) {
                            JobTotalResponse totalresponse = (JobTotalResponse) data;
                            // The job count arrives after the list is shown and goes to whichever
                            // adapter the field holds when it answers; a failure or an empty
                            // result leaves the count unset.
                            if (totalresponse != null) {
                                JobTotalInfo totalInfo = totalresponse.getResult();
                                if (totalInfo != null) {
                                    adapter.setJobTotal(totalInfo);
                                }
                            }
                        }
                    });
                    // The header is updated only when some load has produced weather; a blank real
                    // name falls back to a fixed word, appended after the weather greeting.
                    if(weather != null) {
                        String realName = UserSession.getInstance().getUserInfo().getRealName();
                        if(StringUtils.isBlank(realName)) {
                            realName = "新朋友";
                        }
                        greetingView.setText(weather.getGreet() + realName);
                        tipView.setText(weather.getTip());
                        String picUrl = weather.getPic();
                        // ImageUtils turns the picture path from the weather result into a full
                        // URL, which the banner then loads with the options above.
                        String url = ImageUtils.toImageUrl(picUrl);
                        ImageLoader.getInstance().displayImage(url, bannerView, imageOptions);
                    }
                }
            }
        }
    }
}
