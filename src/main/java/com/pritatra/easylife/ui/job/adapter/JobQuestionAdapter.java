/*
 * Shows a list of questions, each with its chosen answer. A divider line appears under every row
 * except the last.
 */
package com.pritatra.easylife.ui.job.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.job.JobQuestion;

import java.util.ArrayList;
import java.util.List;

public final class JobQuestionAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;

    /**
     * Starts as an empty list so getItemCount works before any data arrives. setQuestions ignores
     * null, so this field is never null.
     */
    private List<JobQuestion> questions = new ArrayList<>();

    public JobQuestionAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null argument keeps the previous list and skips the refresh.
     */
    public final void setQuestions(List<JobQuestion> questions) {
        if (questions != null) {
            this.questions = questions;
            notifyDataSetChanged();
        }
    }

    @Override
    public final int getItemCount() {
        return questions.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QuestionViewHolder viewHolder = (QuestionViewHolder) holder;
        JobQuestion question = questions.get(position);
        viewHolder.questionView.setText(question.getQuestion());
        viewHolder.answerView.setText(question.getSelect());
        // The divider shows for positions below size minus one. With 3 questions, rows 0 and 1
        // show it and row 2 does not.
        viewHolder.lineView.setVisibility(position < questions.size() - 1 ? View.VISIBLE : View.GONE);
        viewHolder.itemView.setTag(question);
        //Item宽度设为MATCH_PARENT
        ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
        // Rows are inflated against the parent, so params normally exist here and only the width
        // is widened to full.
        if (layoutParams!=null){
            layoutParams.width=RecyclerView.LayoutParams.MATCH_PARENT;
            viewHolder.itemView.setLayoutParams(layoutParams );
        }
    }

    @Override
    public final void onClick(View v) {
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false gives the row RecyclerView layout params from the
        // XML without attaching it yet.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_job_question, parent, false);
        return new QuestionViewHolder(view);
    }

    final class QuestionViewHolder extends RecyclerView.ViewHolder{
        private TextView questionView;
        private TextView answerView;
        private View lineView;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            questionView = (TextView) itemView.findViewById(R.id.TextView_Question);
            answerView = (TextView) itemView.findViewById(R.id.TextView_Answer);
            lineView = itemView.findViewById(R.id.View_Line);
        }
    }
}
