/*
 * Collects a free-text remark and returns it under "content" with RESULT_OK. Submit rejects empty
 * text with a toast. The word label opens JobPhraseActivity for a result, and a returned phrase
 * replaces the text in the editor. The order id and install type from the intent are carried
 * across recreation through the state bundle.
 */
package com.pritatra.easylife.ui.job;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pritatra.easylife.R;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.ToastUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_job_remark)
public class JobRemarkActivity extends BaseActivity {

    @ViewInject(R.id.EditText_Content)
    private EditText contentEdit;

    private String orderId;
    private String content;
    private String installType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getIntent().getStringExtra("order_id");
        installType = getIntent().getStringExtra("install_type");
        if (savedInstanceState != null) {
            orderId = savedInstanceState.getString("order_id");
            installType = savedInstanceState.getString("install_type");
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("order_id", orderId);
        outState.putString("install_type", installType);
    }

    /**
     * xUtils routes clicks on both ids to this single method, which branches on the view id.
     */
    @Event({R.id.Button_Submit, R.id.TextView_Word})
    private void onClick(View v) {
        if (v.getId() == R.id.Button_Submit) {
            content = contentEdit.getText().toString();
            // isEmpty treats both null and "" as empty. Text made only of spaces passes and is
            // returned as it is.
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToast(this, R.string.content_not_null);
            } else {
                Intent intent = new Intent();
                intent.putExtra("content", content);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (v.getId() == R.id.TextView_Word) {
            Intent intent = new Intent(this, JobPhraseActivity.class);
            // The string "2" is the phrase-list type sent to the server. Request code 1 is what
            // onActivityResult checks for.
            intent.putExtra("type", "2");
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the picker yields a result other than RESULT_OK, so the editor keeps its
        // text. The picker always attaches an intent when it returns RESULT_OK.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String content = data.getStringExtra("phrase");
            if (content != null) {
                // The chosen phrase replaces the whole editor text rather than being appended.
                contentEdit.setText(content);
                this.content = content;
            }
        }
    }
}
