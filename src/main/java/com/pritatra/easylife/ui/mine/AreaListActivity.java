/*
 * Lists the areas returned by areaInfoDao.query for a given city code and returns the codes the
 * user ticked. The city code and the initially selected codes come from the intent, or from the
 * saved bundle after recreation. onCreate hands the selection to AreaAdapter, loads the areas and
 * hides the loading view. Pressing OK copies the adapter's current selection into the result.
 */
package com.pritatra.easylife.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.bean.AreaInfo;
import com.pritatra.easylife.data.bean.AreaInfoDao;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.mine.adapter.AreaAdapter;
import com.pritatra.easylife.widget.SpecialLoadingView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tech_list)
public class AreaListActivity extends BaseActivity {
    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    private AreaAdapter adapter;
    private ArrayList<String> selectedCodes;
    private String cityCode;

    private AreaInfoDao areaInfoDao = new AreaInfoDao();

    @Event({R.id.TextView_OK})
    private void onClick(View view) {
        Intent intent = new Intent();
        // The list is copied into a new ArrayList because putStringArrayListExtra needs an
        // ArrayList, whatever List type the adapter returns.
        List<String> codes = adapter.getSelectedCodes();
        intent.putStringArrayListExtra("selected_codes", new ArrayList<String>(codes));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectedCodes = getIntent().getStringArrayListExtra("selected_codes");
        cityCode = getIntent().getStringExtra("city_code");

        // Saved values replace the intent extras, matching what onSaveInstanceState writes.
        if (savedInstanceState != null) {
            selectedCodes = savedInstanceState.getStringArrayList("selected_codes");
            cityCode = savedInstanceState.getString("city_code");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new AreaAdapter(this);
        adapter.setSelectedCodes(selectedCodes);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setVisibility(View.VISIBLE);

        // The query runs on the main thread during onCreate, so the loading view is hidden right
        // after it returns, with no waiting state in between.
        List<AreaInfo> areas = areaInfoDao.query("4", cityCode);
        adapter.setAreas(areas);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the list received at start, together with cityCode, under the keys onCreate reads
        // back.
        outState.putStringArrayList("selected_codes", selectedCodes);
        outState.putString("city_code", cityCode);
    }
}
