/*
 * Shows the spaces of an order, received as a parcelable list, through ProductSceneAdapter along
 * with the order type. Both values come from the launching intent and are replaced by the saved
 * bundle when the activity is recreated. onSaveInstanceState writes them back under the same keys,
 * OrderSpaceList and order_type.
 */
package com.pritatra.easylife.ui.job;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.job.OrderSpace;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.ui.job.adapter.ProductSceneAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_job_space)
public class JobSpaceActivity extends BaseActivity {

    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;

    private ProductSceneAdapter adapter;
    private ArrayList<OrderSpace> orderSpaces;
    private int orderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These keys must match the ones used in onSaveInstanceState, or a restore would not find
        // the values.
        orderSpaces = getIntent().getParcelableArrayListExtra("OrderSpaceList");
        orderType = getIntent().getIntExtra("order_type", 0);

        if (savedInstanceState != null)
        {
            orderSpaces = savedInstanceState.getParcelableArrayList("OrderSpaceList");
            orderType = savedInstanceState.getInt("order_type");

        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new ProductSceneAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // The spaces are passed with the adapter's flag set to false, and the order type is set
        // afterwards.
        adapter.loadSpaces(orderSpaces, false);
        adapter.setOrderType(orderType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saving the list keeps the same spaces shown after recreation, without relying on the
        // intent again.
        outState.putParcelableArrayList("OrderSpaceList", orderSpaces);
        outState.putInt("order_type", orderType);
    }
}
