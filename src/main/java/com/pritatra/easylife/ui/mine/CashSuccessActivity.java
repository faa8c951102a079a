/*
 * Confirmation screen shown after a withdrawal application is accepted. Both the OK button and the
 * toolbar navigation icon simply close it, returning to the screen beneath.
 */
package com.pritatra.easylife.ui.mine;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pritatra.easylife.R;
import com.pritatra.easylife.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_cash_success)
public class CashSuccessActivity extends BaseActivity
{
    /**
     * Bound to the OK button through the xUtils event annotation, and that is the only id it
     * handles.
     */
    @Event(R.id.Button_OK)
    private void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.Button_OK:
                finish();

                break;
        }
    }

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
    }
}
