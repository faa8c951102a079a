/*
 * Displays a list of exams in a RecyclerView, with each row showing a cover image, title,
 * description and a status worked out from the exam's done flag, score and progress. Callers fill
 * the list through setExams, addExams or clear, and each of these rebinds every row.
 * onCreateViewHolder registers the adapter itself as the click listener for each row and its redo
 * label, and onBindViewHolder stores the row's ExamInfo as the tag of both views so that onClick
 * can recover it. Tapping a row opens the result screen or the detail screen. Tapping redo asks
 * for confirmation, calls the server to reset the exam and then clears the local progress.
 */
package com.pritatra.easylife.ui.knowledge.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.api.KnowledgeApi;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.data.entity.knowledge.ExamInfo;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.knowledge.ExamDetailActivity;
import com.pritatra.easylife.ui.knowledge.ExamResultActivity;
import com.pritatra.easylife.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class ExamListAdapter extends RecyclerView.Adapter implements View.OnClickListener
{
    /**
     * Null until setExams or addExams runs, and getItemCount reports zero in that case. setExams
     * keeps the caller's list by reference, so later calls to clear or addExams change that same
     * list.
     */
    private List<ExamInfo> exams;
    private Context context;

    private DisplayImageOptions imageOptions;

    public ExamListAdapter(Context context)
    {
        this.context = context;

        // One set of display options is shared by every cover load. The same default drawable
        // appears while loading, on failure and for an empty URI, and the results are cached in
        // memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_product)
                .showImageOnFail(R.drawable.ic_default_product)
                .showImageOnLoading(R.drawable.ic_default_product)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Empties the current list in place instead of dropping it, so a list handed in earlier
     * through setExams is emptied too. If there is no list yet, it only notifies.
     */
    public void clear()
    {
        if (this.exams != null)
        {
            this.exams.clear();
        }
        notifyDataSetChanged();
    }

    public void setExams(List<ExamInfo> exams)
    {
        this.exams = exams;
        notifyDataSetChanged();
    }

    /**
     * Appends a page of exams and creates the backing list on first use. A null argument adds
     * nothing but still causes a full rebind. Example: after setExams with 10 items, addExams with
     * 5 gives a getItemCount of 15.
     */
    public void addExams(List<ExamInfo> exams)
    {
        if (this.exams == null)
        {
            this.exams = new ArrayList<ExamInfo>();
        }
        if (exams != null)
        {
            this.exams.addAll(exams);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return exams != null ? exams.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
    {
        // The cast holds because onCreateViewHolder creates only ExamViewHolder instances.
        final ExamViewHolder holder = (ExamViewHolder) viewHolder;
        final ExamInfo exam = this.exams.get(i);

        // The exam's cover path is appended to a fixed base URL prefix, and the shared options
        // supply the placeholder.
        ImageLoader.getInstance().displayImage("http://images.example/" + exam.getCoverImg(), holder.cover, imageOptions);
        holder.title.setText(exam.getTitle());
        holder.content.setText(exam.getDescript());

        // Only a done flag of exactly 1 shows the score and the redo label; any other value falls
        // through to the progress-based states. Example: done 1 with score 85 shows the completed
        // text with 85.
        if (exam.getDone() == 1)
        {
            holder.status.setText(String.format("已完成：%d分", exam.getScore()));
            holder.redo.setVisibility(View.VISIBLE);
        }
        else
        {
            int progress = exam.getProgress();
            // Progress 0 means the exam has not started, so redo is hidden with INVISIBLE, which
            // keeps its layout space. Any other progress shows progress over total, so 3 and 10
            // give the text ending in 3/10, and redo stays visible.
            if (progress == 0)
            {
                holder.status.setText("未开始");
                holder.redo.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.status.setText(String.format("进度 %d/%d", exam.getProgress(), exam.getTotalQuest()));
                holder.redo.setVisibility(View.VISIBLE);
            }
        }

        // Both tags are set again on every bind because holders are recycled. onClick reads them
        // to learn which exam was tapped.
        holder.rootView.setTag(exam);
        holder.redo.setTag(exam);
    }

    @Override
    public void onClick(View v)
    {
        // One listener serves both the redo label and the row root, and the view id decides which
        // was tapped. Any view other than the redo label is treated as a row tap.
        int viewId = v.getId();
        if (viewId == R.id.TextView_Redo)
        {
            // Declared final so the dialog and network callbacks can change this same ExamInfo
            // instance, which is the one held in the list.
            final ExamInfo exam = (ExamInfo) v.getTag();
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setMessage("该操作会重置当前进度，确认重做吗？");
            dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // The current user's servant id is sent together with the exam id in the redo
                    // request.
                    UserInfo userInfo = UserSession.getInstance().getUserInfo();
                    KnowledgeApi.redoExam(exam.getId(), userInfo.getServantId(), new RequestCallback()
                    {
                        @Override
                        public void onSuccess(Object result)
                        {
                            BaseHttpResponse response = (BaseHttpResponse) result;
                            // Local state is reset only when the response is flagged successful.
                            // Otherwise the server's message is shown as a toast and the row stays
                            // as it was.
                            if (response.isSuccessfull())
                            {
                                // The local done flag and progress are reset. The whole list is
                                // then rebound, so this row shows its new status.
                                exam.setDone(0);
                                exam.setProgress(0);
                                notifyDataSetChanged();
                            }
                            else
                            {
                                ToastUtils.showToast(context, response.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(ErrorType errorType, String message)
                        {
                            // Every transport failure shows the same generic network error string,
                            // whatever the error type.
                            ToastUtils.showToast(context, R.string.network_err_info);
                        }
                    });
                }
            });
            // A null listener on the negative button just dismisses the dialog.
            dialogBuilder.setNegativeButton(R.string.cancel, null);
            dialogBuilder.create().show();
        }
        else
        {
            ExamInfo exam = (ExamInfo) v.getTag();
            // Finished exams (done 1) open the result screen and all others open the detail
            // screen. Both receive the whole exam object under the "exam_info" extra.
            if (exam.getDone() == 1)
            {
                Intent intent = new Intent(context, ExamResultActivity.class);
                intent.putExtra("exam_info", exam);
                context.startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(context, ExamDetailActivity.class);
                intent.putExtra("exam_info", exam);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        // Rows are inflated against the parent without being attached, so the parent's layout
        // params apply and RecyclerView adds each row itself.
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.list_item_exam, viewGroup, false);
        ExamViewHolder viewHolder = new ExamViewHolder(itemView);
        // Listeners are attached once per holder here, not on every bind. Which exam a click
        // refers to comes from the tags set in onBindViewHolder.
        viewHolder.rootView.setOnClickListener(this);
        viewHolder.redo.setOnClickListener(this);

        return viewHolder;
    }

    /**
     * Caches the row's subviews once so that binding avoids repeated findViewById calls. The casts
     * assume list_item_exam uses these view types for these ids.
     */
    static final class ExamViewHolder extends RecyclerView.ViewHolder
    {
        private RelativeLayout rootView;
        private ImageView cover;
        private TextView title;
        private TextView content;
        private TextView status;
        private TextView redo;

        public ExamViewHolder(View itemView)
        {
            super(itemView);

            this.rootView = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Root_View);
            this.cover = (ImageView) itemView.findViewById(R.id.ImageView_Cover);
            this.title = (TextView) itemView.findViewById(R.id.TextView_Title);
            this.content = (TextView) itemView.findViewById(R.id.TextView_Content);
            this.status = (TextView) itemView.findViewById(R.id.TextView_Status);
            this.redo = (TextView) itemView.findViewById(R.id.TextView_Redo);
        }
    }
}
