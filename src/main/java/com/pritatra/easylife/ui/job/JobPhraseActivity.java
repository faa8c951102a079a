/*
 * Lets the user pick a stock phrase from a server-provided list and hands it back to the calling
 * activity as a result. The "type" extra chooses which list is requested and is carried across
 * recreation in the state bundle. loadPhrases fetches through ApiService, puts the reply into the
 * shared phrases field and notifies PhraseAdapter, which reads that same field for both the row
 * count and binding. Tapping a row reads the HotLanguage stored in the row's tag, returns its
 * content under "phrase" with RESULT_OK and finishes.
 */
package com.pritatra.easylife.ui.job;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.ApiService;
import com.pritatra.easylife.data.entity.common.HotLanguage;
import com.pritatra.easylife.data.entity.common.HotLanguangeResponse;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.widget.SpecialLoadingView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_job_phrase)
public class JobPhraseActivity extends BaseActivity {

    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    private PhraseAdapter adapter;

    /**
     * Shared between loadPhrases and the adapter. It starts as an empty list so getItemCount
     * returns 0 before the first reply, and a successful load swaps in the server's list by
     * reference.
     */
    private List<HotLanguage> phrases;
    private String type;

    public JobPhraseActivity() {
        phrases = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        // The saved value is read second, so after recreation it overrides the intent extra.
        if (savedInstanceState != null) {
            type = savedInstanceState.getString("type");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PhraseAdapter();
        recyclerView.setAdapter(adapter);

        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPhrases();
            }
        });
        // This is the first load. The retry listener set just above repeats it with the same type
        // after an error.
        loadPhrases();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("type", type);
    }

    final class PhraseAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the layout params from the item layout's root,
            // which is why onBindViewHolder sets the row width itself.
            View view = LayoutInflater.from(JobPhraseActivity.this).inflate(R.layout.list_item_job_phrase, null);
            PhraseViewHolder holder = new PhraseViewHolder(view);
            // The adapter is the single click listener for every row and tells rows apart by the
            // tag set during binding.
            view.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhraseViewHolder vh = (PhraseViewHolder) holder;
            HotLanguage phrase = phrases.get(position);
            TextView textView = (TextView) vh.itemView;
            textView.setText(phrase.getContent());
            // Rebinding overwrites the tag, so a recycled view always reports the phrase it
            // currently shows.
            textView.setTag(phrase);
            // Params may be null because the view was inflated without a parent. In that case new
            // params of MATCH_PARENT by WRAP_CONTENT are created; otherwise only the width is
            // forced to MATCH_PARENT.
            ViewGroup.LayoutParams lp = vh.itemView.getLayoutParams();
            if (lp != null) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                vh.itemView.setLayoutParams(lp);
            } else {
                RecyclerView.LayoutParams rlp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                vh.itemView.setLayoutParams(rlp);
            }
        }

        @Override
        public int getItemCount() {
            return phrases.size();
        }

        @Override
        public void onClick(View v) {
            HotLanguage phrase = (HotLanguage) v.getTag();
            Intent intent = new Intent();
            // Only the text is returned, not the HotLanguage object, and JobRemarkActivity reads
            // it back under "phrase".
            intent.putExtra("phrase", phrase.getContent());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    final class PhraseViewHolder extends RecyclerView.ViewHolder {

        public PhraseViewHolder(View itemView) {
            super(itemView);
        }
    }

    final void loadPhrases() {
        loadingView.showLoading();
        ApiService.requestHotLanguage(type, new RequestCallback() {
            @Override
            public void onSuccess(Object entity) {
                HotLanguangeResponse response = (HotLanguangeResponse) entity;
                if (response.isSuccessfull()) {
                    if (response.getResult() != null) {
                        // The field now points at the response's list. The adapter reads the
                        // field, so the notify call below picks up the new rows.
                        phrases = response.getResult();
                        loadingView.setVisibility(View.GONE);
                    } else {
                        // A successful reply with a null result empties the list and shows the
                        // empty state. The notify call after this branch covers both cases.
                        phrases.clear();
                        loadingView.showEmpty();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A server-side failure shows the error state, plus a toast when a message is
                    // present.
                    loadingView.showError();
                    if (response.getMsg() != null) {
                        ToastUtils.showToast(JobPhraseActivity.this, response.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String msg) {
                // A transport failure shows only the error state without a toast, and the retry
                // listener calls loadPhrases again.
                loadingView.showError();
            }
        });
    }
}
