/*
 * Shows a training rating form, or a passed-in comment in read-only form. The rating bar's value
 * selects a label from ratingLabels, and a counter tracks the typed length out of 100. Submitting
 * needs a rating of at least one. The rating is then truncated to an int and sent with the text
 * and training id, and success reveals the result layout rather than closing the screen.
 */
package com.pritatra.easylife.ui.brand;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.TrainOrderApi;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.train.CommentInfo;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.DialogUtils;
import com.pritatra.easylife.utils.ToastUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_train_comment)
public class TrainCommentActivity extends BaseActivity {

    @ViewInject(R.id.TextView_Rating)
    TextView ratingTextView;
    @ViewInject(R.id.RatingBar)
    private RatingBar ratingBar;
    @ViewInject(R.id.EditText_Content)
    EditText contentEditText;
    @ViewInject(R.id.TextView_Number)
    TextView numberTextView;
    @ViewInject(R.id.LinearLayout_Result)
    LinearLayout resultLayout;
    @ViewInject(R.id.Button_Submit)
    private Button submitButton;

    private CommentInfo comment;

    /**
     * Index 0 is the prompt shown with no rating and indices 1 to 5 describe each star count, so
     * any index used here must lie in 0 to 5.
     */
    static final String[] ratingLabels = new String[]{"请给本次培训打个分", "非常不满意，各方面都很差", "不满意，比较差", "一般，还需改善", "比较满意，仍可改善", "非常满意，无可挑剔"};

    private String trainId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        trainId = getIntent().getStringExtra("train_id");
        comment = getIntent().getParcelableExtra("train_comment");

        // Saved values replace the intent's, so a recreated screen keeps its training and comment.
        if (savedInstanceState != null) {
            trainId = savedInstanceState.getString("train_id");
            comment = savedInstanceState.getParcelable("train_comment");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Floor maps a fractional rating to its whole-star label: 3.5 selects index 3.
                String text = ratingLabels[(int) Math.floor(v)];
                ratingTextView.setText(text);
            }
        });

        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows only the current length, so 42 characters give "42/100"; this
                // listener does not cap the length.
                numberTextView.setText(contentEditText.getText().length() + "/100");
            }
        });

        // A passed comment switches the screen to read-only. Its rank picks the label directly and
        // also sets the bar, the text box is disabled, and the submit button and counter are
        // hidden.
        if (comment != null) {
            int rank = comment.getRank();
            String text = ratingLabels[rank];
            ratingTextView.setText(text);
            contentEditText.setText(comment.getContent());
            contentEditText.setHint("");
            contentEditText.setEnabled(false);
            submitButton.setVisibility(View.GONE);
            contentEditText.setBackgroundColor(Color.TRANSPARENT);
            numberTextView.setVisibility(View.GONE);

            // Indicator mode stops the user from changing the shown rating.
            ratingBar.setIsIndicator(true);
            ratingBar.setRating(rank);
        } else {
            this.ratingTextView.setText("请给本次培训打个分");
            contentEditText.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
            numberTextView.setVisibility(View.VISIBLE);
            numberTextView.setText("0/100");

            // With no comment the bar stays editable and starts at 0, matching the prompt label at
            // index 0.
            ratingBar.setIsIndicator(false);
            ratingBar.setRating(0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("train_id", trainId);
        outState.putParcelable("train_comment", comment);
    }

    @Event({R.id.Button_Submit})
    private void onClick(View v) {
        if (v.getId() == R.id.Button_Submit) {
            float rating = ratingBar.getRating();
            String content = contentEditText.getText().toString();
            // A rating of 0 is refused with a toast before any request is sent.
            if (rating < 1) {
                ToastUtils.showToast(TrainCommentActivity.this, "请选择评分!");
            } else {
                UserInfo userInfo = UserSession.getInstance().getUserInfo();
                final Dialog dialog = DialogUtils.showProgressDialog(this, R.string.submiting_data);
                // The (int) cast truncates, so 4.5 is sent as 4.
                TrainOrderApi.submitComment(userInfo.getToken(), userInfo.getServantId(), trainId, content, (int) rating, new RequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        BaseHttpResponse response = (BaseHttpResponse) data;
                        dialog.dismiss();
                        if (response.isSuccessfull()) {
                            // The screen stays open after success; only the result layout becomes
                            // visible.
                            resultLayout.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtils.showToast(TrainCommentActivity.this, response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(ErrorType errorType, String message) {
                        dialog.dismiss();
                        ToastUtils.showToast(TrainCommentActivity.this, R.string.network_err_info);
                    }
                });
            }
        }
    }

    /**
     * Only defers to the base class.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
