/*
 * Shows the session user's certificates in a two-column grid. The list is read once from the
 * in-memory session on creation, with no network request. When the adapter ends up with no items,
 * the loading view shows its empty state.
 */
package com.pritatra.easylife.ui.mine;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.mine.adapter.CertificateAdapter;
import com.pritatra.easylife.widget.SpecialLoadingView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_cer_grid)
public class CerGridActivity extends BaseActivity {
    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView cerLoadingView;

    private CertificateAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        adapter = new CertificateAdapter(this);
        recyclerView.setAdapter(adapter);
        // Two spans, so certificates fill the grid two per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        UserSession session = UserSession.getInstance();
        UserInfo user = session.getUserInfo();
        adapter.setCertificates(user.getCertificateVoList());
        // Checked once, right after filling the adapter. The list is not reloaded later, so the
        // empty state reflects only what the session held at creation.
        if(adapter.getItemCount() == 0){
            cerLoadingView.showEmpty();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Adds nothing to the saved state; the certificates are read from the session again when
        // the activity is recreated.
        super.onSaveInstanceState(outState);
    }
}
