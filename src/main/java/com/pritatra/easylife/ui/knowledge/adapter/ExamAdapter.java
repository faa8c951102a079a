/*
 * Shows one exam question in a RecyclerView: a header row with the question text and optional
 * image, one row per answer option, and a footer with the explanation. The first tap on any option
 * locks the question. It sets showAnswer, refreshes every row, records the tapped option name in
 * selectedAnswer and submits it through KnowledgeApi. After that, each option row is redrawn
 * disabled with correct or wrong marks, and the footer shows the explanation. A successful
 * submission posts a CountedName event on the default EventBus with the exam id and question
 * number.
 */
package com.pritatra.easylife.ui.knowledge.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.KnowledgeApi;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.knowledge.ExamItemInfo;
import com.pritatra.easylife.data.entity.knowledge.ExamOptionInfo;
import com.pritatra.easylife.data.event.CountedName;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.utils.DialogUtils;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class ExamAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    ExamItemInfo item;
    private List<ExamOptionInfo> options;

    private DisplayImageOptions headerImageOptions;
    private DisplayImageOptions optionImageOptions;
    private boolean showAnswer;
    /**
     * Name of the tapped option, compared with item.getCorrect() when marks are drawn. The marking
     * code reads it only while showAnswer is true, and both are set on the same tap.
     */
    private String selectedAnswer = "0";

    Context context;

    public ExamAdapter(Context context, ExamItemInfo item) {
        this.context = context;
        this.showAnswer = false;

        this.headerImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_banner)
                .showImageOnFail(R.drawable.ic_default_banner)
                .showImageOnLoading(R.drawable.ic_default_banner)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        this.optionImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_banner)
                .showImageOnFail(R.drawable.ic_default_banner)
                .showImageOnLoading(R.drawable.ic_default_banner)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        this.item = item;
        this.options = item.getAnswers();
    }

    @Override
    public final int getItemCount() {
        // One header and one footer wrap the options. With 4 options there are 6 rows: header at
        // 0, options at 1 to 4 and footer at 5. With no option list the count is 2, header and
        // footer only.
        return options != null ? options.size() + 2 : 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // Layout resource ids serve directly as view types, so onCreateViewHolder can inflate the
        // viewType it receives without a lookup table.
        return position == 0 ? R.layout.layout_exam_item_header :
                position == getItemCount() - 1 ? R.layout.layout_exam_list_footer :
                        R.layout.list_item_exam_option;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(viewType, parent, false);
        ExamViewHolder viewHolder = new ExamViewHolder(view, viewType);
        // Only option rows take clicks; header and footer holders have no optionText view.
        if (viewType == R.layout.list_item_exam_option) {
            viewHolder.optionText.setOnClickListener(this);
        }
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExamViewHolder h = (ExamViewHolder) holder;
        if (position == 0) {
            h.title.setText(item.getQuestionTxt());

            if (StringUtils.isBlank(item.getQuestionImgs())) {
                h.banner.setVisibility(View.GONE);
            } else {
                h.banner.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("http://cdn.example/" + item.getQuestionImgs(), h.banner, headerImageOptions);
            }
        } else if (position == getItemCount() - 1) {
            //footer
            if (showAnswer) {
                h.explanation.setVisibility(View.VISIBLE);
                h.explanationText.setText(item.getExplanation());
            } else {
                h.explanation.setVisibility(View.GONE);
            }
        } else {
            // Rows 1 to n map to option indexes 0 to n-1, skipping the header.
            ExamOptionInfo option = options.get(position - 1);
            // The label is upper-cased for display. The tag keeps the name as given, because that
            // is what onClick submits and what is compared with the correct answer.
            h.optionText.setText(option.getName().toUpperCase());

            h.optionText.setTag(option.getName());
            // An option shows either its image or its text. Each branch sets both views'
            // visibility because holders are recycled between options of either kind.
            if (StringUtils.isBlank(option.getImg())) {
                h.descImage.setVisibility(View.GONE);
                h.descText.setVisibility(View.VISIBLE);
                h.descText.setText(option.getTxt());
            } else {
                h.descImage.setVisibility(View.VISIBLE);
                h.descText.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage("http://cdn.example/" + option.getImg(), h.descImage, optionImageOptions);
            }

            // Restores the text colors captured when the holder was created, so a recycled row
            // does not keep a correct or error color from an earlier binding.
            h.descText.setTextColor(h.descDefaultColors);
            if (showAnswer) {
                // Disabled once the answer is shown, so the option no longer reacts to taps.
                h.optionText.setEnabled(false);
                // If the answer is right, only the chosen row is marked, with the correct icon and
                // color. If it is wrong, the chosen row gets the error icon and color, the correct
                // row gets the correct icon, and the rest stay unmarked. For example, with correct
                // "b" and chosen "c", row c shows the error mark and row b the correct one.
                if (selectedAnswer.equals(item.getCorrect())) {
                    if (option.getName().equals(selectedAnswer)) {
                        h.correctIcon.setVisibility(View.VISIBLE);
                        h.correctIcon.setImageResource(R.drawable.ic_correct);
                        h.descText.setTextColor(context.getResources().getColor(R.color.exam_correct));
                    } else {
                        h.correctIcon.setVisibility(View.GONE);
                    }
                } else {
                    if (option.getName().equals(selectedAnswer)) {
                        h.correctIcon.setVisibility(View.VISIBLE);
                        h.correctIcon.setImageResource(R.drawable.ic_error);
                        h.descText.setTextColor(context.getResources().getColor(R.color.exam_error));
                    } else if (option.getName().equals(item.getCorrect())) {
                        h.correctIcon.setVisibility(View.VISIBLE);
                        h.correctIcon.setImageResource(R.drawable.ic_correct);
                        h.descText.setTextColor(context.getResources().getColor(R.color.exam_correct));
                    } else {
                        h.correctIcon.setVisibility(View.GONE);
                    }
                }
            } else {
                h.optionText.setEnabled(true);
                h.correctIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onClick(View v) {
        // Only the first tap is handled. showAnswer is set before anything else, so any later tap
        // does nothing even before the rows are redrawn.
        if (!showAnswer) {
            showAnswer = true;
            notifyDataSetChanged();
            //submit
            selectedAnswer = (String) v.getTag();
            submitAnswer(selectedAnswer);
        }
    }

    static final class ExamViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView banner;

        private LinearLayout explanation;
        private TextView explanationText;

        private TextView optionText;
        private ImageView correctIcon;
        private TextView descText;
        private ImageView descImage;
        private ColorStateList descDefaultColors;

        public ExamViewHolder(View view, int viewType) {
            super(view);

            // Looks up only the views of the layout inflated for this view type. The other fields
            // stay null and must not be used for that row kind.
            if (viewType == R.layout.layout_exam_item_header) {
                this.title = (TextView) view.findViewById(R.id.TextView_Title);
                this.banner = (ImageView) view.findViewById(R.id.ImageView_Pager);
            } else if (viewType == R.layout.layout_exam_list_footer) {
                this.explanation = (LinearLayout) view.findViewById(R.id.LinearLayout_Explanation);
                this.explanationText = (TextView) view.findViewById(R.id.TextView_Explanation);
            } else {
                this.optionText = (TextView) view.findViewById(R.id.TextView_Option);
                this.correctIcon = (ImageView) view.findViewById(R.id.ImageView_Option);
                this.descText = (TextView) view.findViewById(R.id.TextView_Desc);
                // Saves the layout's default text colors once per option holder so
                // onBindViewHolder can restore them on every bind.
                this.descDefaultColors = this.descText.getTextColors();
                this.descImage = (ImageView) view.findViewById(R.id.ImageView_Desc);
            }
        }
    }

    /**
     * Sends the chosen option for this question with the current session user's servant id, and
     * shows a progress dialog that both callbacks dismiss.
     */
    private void submitAnswer(String answer) {
        UserInfo user = UserSession.getInstance().getUserInfo();

        final Dialog dialog = DialogUtils.showProgressDialog(context, R.string.submiting_data);

        KnowledgeApi.submitExamAnswer(user.getServantId(),
                item.getId(),
                answer,
                new RequestCallback() {
                    @Override
                    public void onSuccess(Object tag) {
                        BaseHttpResponse response = (BaseHttpResponse) tag;
                        dialog.dismiss();
                        if (response.isSuccessfull()) {
                            ToastUtils.showToast(context, R.string.data_submit_success);
                            // Posted only when the server reports success, carrying this item's
                            // exam id and question number.
                            org.greenrobot.eventbus.EventBus.getDefault().post(new CountedName(item.getExamId(), item.getQuestNo()));
                        } else {
                            // A rejection from the server shows the response's own message, while
                            // the transport failure below shows a fixed network error string.
                            ToastUtils.showToast(context, response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(ErrorType errorType, String message) {
                        dialog.dismiss();
                        ToastUtils.showToast(context, R.string.network_err_info);
                    }
                });
    }
}
