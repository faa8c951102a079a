/*
 * Shows one exam question as a list and submits the chosen answer. Position 0 is a header with the
 * question text and an optional image, and each later position is one answer option. Tapping an
 * option stores its name as selectedAnswer and rebinds every row, so only that option's label and
 * text are marked selected. submit() must come after a tap: it sends the answer with the current
 * user's servant id and the question id, shows a progress dialog until the request ends, and on
 * success posts a CountedName event with the exam id and question number.
 */
package com.pritatra.easylife.ui.mine.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.pritatra.easylife.utils.ImageUtils;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The adapter is also the click listener for option rows, so one onClick serves them all and tells
 * them apart by the view tag set in onBindViewHolder.
 */
public final class ExamAdapter extends RecyclerView.Adapter implements View.OnClickListener
{
    /**
     * Used for toasts, the progress dialog and the layout inflater.
     */
    private Context context;
    private ExamItemInfo examItem;
    /**
     * The question's answers, read for the row count and option binding; when null only the header
     * row is shown.
     */
    private List<ExamOptionInfo> options;
    /**
     * Starts blank, so submit() stops at its blank check until an option is tapped.
     */
    private String selectedAnswer="";
    /**
     * onClick records a tap only while this is false; the constructor sets it to false.
     */
    private boolean answered;

    /**
     * Question image settings: the default banner is shown for an empty URI, a failure and while
     * loading, and results are cached in memory and on disk.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Option image settings, built the same way as imageOptions.
     */
    private DisplayImageOptions optionImageOptions;

    public ExamAdapter(Context context, ExamItemInfo examItem)
    {
        this.context = context;
        this.answered=false;

        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_banner)
                .showImageOnFail(R.drawable.ic_default_banner)
                .showImageOnLoading(R.drawable.ic_default_banner)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        optionImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_banner)
                .showImageOnFail(R.drawable.ic_default_banner)
                .showImageOnLoading(R.drawable.ic_default_banner)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        this.examItem = examItem;
        this.options = examItem.getAnswers();

    }

    /**
     * Needs a prior option tap, because selectedAnswer is only filled by onClick; otherwise it
     * shows a toast and sends nothing.
     */
    public final void submit()
    {
        if(StringUtils.isBlank(selectedAnswer))
        {
            ToastUtils.showToast(context,"请先答题");
            return;
        }

        UserInfo userInfo= UserSession.getInstance().getUserInfo();
        // Final so both callbacks can dismiss it; each callback path dismisses it before showing
        // its toast.
        final Dialog dialog=DialogUtils.showProgressDialog(context,R.string.submiting_data);

        KnowledgeApi.submitExamAnswer(userInfo.getServantId(),examItem.getId(),selectedAnswer,new RequestCallback()
        {
            @Override
            public void onSuccess(Object result)
            {
                // The result is cast to BaseHttpResponse, and its isSuccessfull flag, not the HTTP
                // call alone, decides which toast is shown.
                BaseHttpResponse response = (BaseHttpResponse) result;
                dialog.dismiss();
                if(response.isSuccessfull())
                {
                    ToastUtils.showToast(context, R.string.data_submit_success);
                    // Posts the exam id and question number to the default EventBus for any
                    // CountedName subscriber.
                    EventBus.getDefault().post(new CountedName(examItem.getExamId(), examItem.getQuestNo()));
                }
                else
                {
                    // A rejected answer shows the server's own message.
                    ToastUtils.showToast(context, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String msg)
            {
                dialog.dismiss();
                // Any failure shows the same network error text, whatever errorType and msg hold.
                ToastUtils.showToast(context, R.string.network_err_info);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // One extra row for the header: 4 options give 5 rows, and a null list still gives 1 for
        // the header.
        return options!=null?options.size()+1:1;
    }

    @Override
    public int getItemViewType(int position)
    {
        // The view type is the layout resource id itself, so onCreateViewHolder can inflate it
        // directly and ExamViewHolder uses it to pick which views to look up.
        return position==0?R.layout.layout_exam_item_header:R.layout.list_item_test_option;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
    {
        ExamViewHolder examViewHolder = (ExamViewHolder) viewHolder;
        if(i==0)
        {
            examViewHolder.title.setText(examItem.getQuestionTxt());
            if(StringUtils.isBlank(examItem.getQuestionImgs()))
            {
                examViewHolder.titleImage.setVisibility(View.GONE);
            }
            else
            {
                examViewHolder.titleImage.setVisibility(View.VISIBLE);
                String url= ImageUtils.toImageUrl(examItem.getQuestionImgs());
                ImageLoader.getInstance().displayImage(url, examViewHolder.titleImage, imageOptions);
            }
            // Clearing the listener leaves the header inert, since only option rows should set a
            // selection.
            examViewHolder.itemView.setOnClickListener(null);
        }
        else
        {
            // Positions are shifted by the header: position 1 maps to options.get(0).
            ExamOptionInfo option = options.get(i - 1);
            // An option named "b" is labelled "B."; only the label is upper-cased.
            examViewHolder.optionLabel.setText(option.getName().toUpperCase() + ".");
            // The tag keeps the raw name, which onClick copies into selectedAnswer, so the
            // comparisons below and the submitted answer use the same form as getName().
            examViewHolder.itemView.setTag(option.getName());
            examViewHolder.itemView.setOnClickListener(this);

            // An option shows either its image or its text, never both; a blank image name falls
            // back to the text.
            if(StringUtils.isBlank(option.getImg()))
            {
                examViewHolder.descImage.setVisibility(View.GONE);
                examViewHolder.descText.setVisibility(View.VISIBLE);
                examViewHolder.descText.setText(option.getTxt());
            }
            else
            {
                examViewHolder.descImage.setVisibility(View.VISIBLE);
                examViewHolder.descText.setVisibility(View.GONE);
                String url= ImageUtils.toImageUrl(option.getImg());
                ImageLoader.getInstance().displayImage(url, examViewHolder.descImage, optionImageOptions);
            }

            // Only the row whose name equals selectedAnswer is set selected; setting false on
            // every other row also resets views recycled from a previously selected option.
            if(selectedAnswer!=null)
            {
                //答对
                if(selectedAnswer.equals(examItem.getCorrect()))
                {
                    if(option.getName().equals(selectedAnswer))
                    {
                        examViewHolder.descText.setSelected(true);
                        examViewHolder.optionLabel.setSelected(true);
                    }
                    else
                    {
                        examViewHolder.descText.setSelected(false);
                        examViewHolder.optionLabel.setSelected(false);
                    }
                }
                //答错
                else
                {
                    if(option.getName().equals(selectedAnswer))
                    {
                        examViewHolder.descText.setSelected(true);
                        examViewHolder.optionLabel.setSelected(true);
                    }
                    else
                    {
                        examViewHolder.descText.setSelected(false);
                        examViewHolder.optionLabel.setSelected(false);
                    }
                }
            }
            else
            {
                examViewHolder.optionImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A new tap replaces the previous answer, and notifyDataSetChanged rebinds all rows so the old
     * choice loses its selected state.
     */
    @Override
    public void onClick(View v)
    {
        if(!answered)
        {
            selectedAnswer=(String)v.getTag();
            ExamAdapter.this.notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        // The view type passed in is the layout id to inflate.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(i, viewGroup, false);
        ExamViewHolder viewHolder = new ExamViewHolder(root,i);

        if(i==R.layout.list_item_exam_option)
        {
            viewHolder.itemView.setOnClickListener(ExamAdapter.this);
        }
        return viewHolder;
    }

    /**
     * Finds only the views of its own layout, so header holders have null option fields and option
     * holders have null title fields; binding must follow the view type.
     */
    static final class ExamViewHolder extends RecyclerView.ViewHolder
    {
        private TextView title;
        private ImageView titleImage;

        private TextView optionLabel;
        private ImageView optionImage;
        private TextView descText;
        private ImageView descImage;

        public ExamViewHolder(View itemView,int i)
        {
            super(itemView);
            if(i==R.layout.layout_exam_item_header)
            {
                title = (TextView) itemView.findViewById(R.id.TextView_Title);
                titleImage = (ImageView) itemView.findViewById(R.id.ImageView_Pager);
            }
            else
            {
                optionLabel = (TextView) itemView.findViewById(R.id.TextView_Option);
                optionImage = (ImageView) itemView.findViewById(R.id.ImageView_Option);
                descText = (TextView) itemView.findViewById(R.id.TextView_Desc);
                descImage = (ImageView) itemView.findViewById(R.id.ImageView_Desc);
            }
        }
    }

}
