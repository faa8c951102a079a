/*
 * Shows an already answered exam question read-only: the question header, one row per option, and
 * an explanation footer that is always visible. The chosen answer is passed in at construction and
 * the marks are drawn from it on every bind. There is no click handling and no server call. Row
 * positions and marking rules match ExamAdapter.
 */
package com.pritatra.easylife.ui.knowledge.adapter;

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
import com.pritatra.easylife.data.entity.knowledge.ExamItemInfo;
import com.pritatra.easylife.data.entity.knowledge.ExamOptionInfo;
import com.pritatra.easylife.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class ExamReviewAdapter extends RecyclerView.Adapter {
    private ExamItemInfo item;
    private List<ExamOptionInfo> options;

    private DisplayImageOptions headerImageOptions;
    private DisplayImageOptions optionImageOptions;
    /**
     * Option name chosen earlier, fixed for the adapter's life. It is compared with
     * item.getCorrect() for every option row, so it must not be null.
     */
    private String selectedAnswer;

    private Context context;

    public ExamReviewAdapter(Context context, ExamItemInfo item, String answer) {
        this.context = context;
        this.selectedAnswer = answer;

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
        // Header plus footer plus one row per option. With 3 options there are 5 rows: header at
        // 0, options at 1 to 3 and footer at 4. A missing option list leaves 2 rows.
        return options != null ? options.size() + 2 : 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // View types are the layout resource ids themselves, which onCreateViewHolder inflates
        // directly.
        return position == 0 ? R.layout.layout_exam_item_header :
                position == getItemCount() - 1 ? R.layout.layout_exam_list_footer :
                        R.layout.list_item_exam_option;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(viewType, parent, false);
        ExamReviewViewHolder viewHolder = new ExamReviewViewHolder(view, viewType);
        // No listeners are attached, since review rows are display-only.
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExamReviewViewHolder h = (ExamReviewViewHolder) holder;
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
            h.explanation.setVisibility(View.VISIBLE);
            // The footer is made visible on every bind, unlike ExamAdapter, which hides it until
            // an answer is given.
            h.explanationText.setText(item.getExplanation());
        } else {
            // position - 1 skips the header row.
            ExamOptionInfo option = options.get(position - 1);
            // Unlike ExamAdapter, the option name is shown as given, without upper-casing.
            h.optionText.setText(option.getName());

            h.optionText.setTag(option.getName());
            // Exactly one of image and text is shown. Both visibilities are set each time because
            // a recycled holder may come from the other case.
            if (StringUtils.isBlank(option.getImg())) {
                h.descImage.setVisibility(View.GONE);
                h.descText.setVisibility(View.VISIBLE);
                h.descText.setText(option.getTxt());
            } else {
                h.descImage.setVisibility(View.VISIBLE);
                h.descText.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage("http://cdn.example/" + option.getImg(), h.descImage, optionImageOptions);
            }

            // Restores the default text colors saved by the holder, so a recycled row drops any
            // earlier correct or error color.
            h.descText.setTextColor(h.descDefaultColors);
            // When the chosen answer is right, only its row is marked correct. Otherwise the
            // chosen row gets the error icon and color and the correct row gets the correct icon.
            // For example, with correct "a", choosing "a" marks only row a, while choosing "d"
            // shows row d as an error and row a as correct.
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
        }
    }

    static final class ExamReviewViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView banner;

        private LinearLayout explanation;
        private TextView explanationText;

        private TextView optionText;
        private ImageView correctIcon;
        private TextView descText;
        private ImageView descImage;
        private ColorStateList descDefaultColors;

        public ExamReviewViewHolder(View view, int viewType) {
            super(view);

            // Only the views for this view type are looked up; the rest stay null for that holder.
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
                // Saved once per option holder so onBindViewHolder can reset the colors on each
                // bind.
                this.descDefaultColors = this.descText.getTextColors();
                this.descImage = (ImageView) view.findViewById(R.id.ImageView_Desc);
            }
        }
    }
}
