/*
 * Drives a RecyclerView of the steps of one order flow, and lets the user view or fill in each
 * step according to its numeric type. bind decides which of the row's views are visible from the
 * step type, whether the step already has content, and the adapter-wide editable flag. The
 * holder's onClick then opens a text dialog, a date picker, the photo pager or the listener's
 * photo picker, or submits a fixed value. Text, date, yes/no and confirm values all end in
 * submitContent, which posts them and, on success, writes them into the step, redraws the list and
 * notifies the FlowLineListener.
 */
package com.pritatra.easylife.ui.job.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.pritatra.easylife.R;
import com.pritatra.easylife.api.JobRequests;
import com.pritatra.easylife.api.TrainOrderApi;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.file.PhotoPagerInfo;
import com.pritatra.easylife.data.entity.job.OrderFlowLine;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.ActivityNavigator;
import com.pritatra.easylife.ui.BaseViewHolder;
import com.pritatra.easylife.utils.DateUtils;
import com.pritatra.easylife.utils.DensityUtils;
import com.pritatra.easylife.utils.ImageUtils;
import com.pritatra.easylife.utils.StringUtils;
import com.pritatra.easylife.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class OrderFlowLineAdapter extends RecyclerView.Adapter {
    private List<OrderFlowLine> lines;
    private Context context;
    /**
     * Read on every bind; setEditable does not call notifyDataSetChanged itself, so it should be
     * set before setLines, or the list refreshed afterwards.
     */
    private boolean editable;
    private TimePickerView timePicker;
    private FlowLineListener listener;
    /**
     * Chooses the submit endpoint: 1 goes through TrainOrderApi, and any other value, including
     * the default 0, goes through JobRequests.
     */
    private int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Shows a blocking progress dialog, posts the content for the step's flow line id, and
     * dismisses the dialog in both callbacks. On success the content and a local finish time are
     * stored in the step and the whole list is redrawn, so the row switches to its filled-in
     * layout. On a business failure the server message is toasted if present. Transport errors are
     * toasted only when the message is not blank.
     */
    public void submitContent(final OrderFlowLine line, final String content) {
        ProgressDialog progressDialog;
        if (mode == 1) {
            progressDialog = ProgressDialog.show(context, "", "正在提交数据......");
            final ProgressDialog finalProgressDialog = progressDialog;
            TrainOrderApi.submitOrderFlowLine(line.getFlowLineId(), content, new RequestCallback() {
                @Override
                public void onFailure(ErrorType errorType, String msg) {
                    finalProgressDialog.dismiss();
                    if (!StringUtils.isBlank(msg)) {
                        ToastUtils.showToast(context, msg);
                    }
                }

                @Override
                public void onSuccess(Object data) {
                    // The callback result is cast without checking, so a callback that returns
                    // anything other than a BaseHttpResponse throws here.
                    BaseHttpResponse response = (BaseHttpResponse) data;
                    finalProgressDialog.dismiss();
                    if (response.isSuccessfull()) {
                        ToastUtils.showToast(context, "提交成功");
                        line.setContent(content);
                        // The finish time is the device clock at the moment of success, not a
                        // value from the server; the row's "完成于" remark shows this time.
                        line.setFinishDate(System.currentTimeMillis());
                        notifyDataSetChanged();
                        if (listener != null) {
                            // The listener is optional; callers use onSubmitted to react once a
                            // step has been saved, for example to reload state.
                            listener.onSubmitted();
                        }
                    } else if (response.getMsg() != null) {
                        ToastUtils.showToast(context, response.getMsg());
                    }

                }
            });
        } else {
            progressDialog = ProgressDialog.show(context, "", "正在提交数据......");
            final ProgressDialog finalProgressDialog = progressDialog;
            JobRequests.submitOrderFlowLine(line.getFlowLineId(), content, new RequestCallback() {
                @Override
                public void onFailure(ErrorType errorType, String msg) {
                    finalProgressDialog.dismiss();
                    if (!StringUtils.isBlank(msg)) {
                        ToastUtils.showToast(context, msg);
                    }
                }

                @Override
                public void onSuccess(Object data) {
                    BaseHttpResponse response = (BaseHttpResponse) data;
                    finalProgressDialog.dismiss();
                    if (response.isSuccessfull()) {
                        ToastUtils.showToast(context, "提交成功");
                        line.setContent(content);
                        line.setFinishDate(System.currentTimeMillis());
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onSubmitted();
                        }
                    } else if (response.getMsg() != null) {
                        ToastUtils.showToast(context, response.getMsg());
                    }

                }
            });
        }
    }

    /**
     * The host screen implements this: onPhotoPick is called when an editable image step with no
     * photo is tapped, and onSubmitted after each successful submit.
     */
    public interface FlowLineListener {
        void onPhotoPick(OrderFlowLine line);
        void onSubmitted();
    }

    public OrderFlowLineAdapter(Context context) {
        this.context = context;
    }

    public void setListener(FlowLineListener listener) {
        this.listener = listener;
    }

    public void setLines(List<OrderFlowLine> lines) {
        this.lines = lines;
        notifyDataSetChanged();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public int getItemCount() {
        return lines == null ? 0 : lines.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        FlowLineViewHolder viewHolder = (FlowLineViewHolder) holder;
        // Steps are numbered from 1 on screen, so the item at position 0 shows "1".
        viewHolder.bind(lines.get(index), index + 1, editable);

        // Runs after bind, so spacing is applied to each row every time it is bound, including
        // recycled rows.
        viewHolder.applyItemSpacing();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int index) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_job_flow_line, null);
        FlowLineViewHolder viewHolder = new FlowLineViewHolder(itemView);

        return viewHolder;
    }

    final class FlowLineViewHolder extends BaseViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView indexView;
        private TextView contentView;
        private TextView editView;
        private TextView remarkView;
        private Button okButton;
        private Button noButton;
        private ImageView sampleView;
        private ImageView photoView;
        private ImageView closeView;

        private OrderFlowLine line;
        private boolean editable;

        public FlowLineViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.TextView_Title);
            indexView = (TextView) itemView.findViewById(R.id.TextView_Index);
            contentView = (TextView) itemView.findViewById(R.id.TextView_Content);
            editView = (TextView) itemView.findViewById(R.id.TextView_Edit);
            remarkView = (TextView) itemView.findViewById(R.id.TextView_Remark);
            okButton = (Button) itemView.findViewById(R.id.Button_OK);
            noButton = (Button) itemView.findViewById(R.id.Button_NO);
            sampleView = (ImageView) itemView.findViewById(R.id.ImageView_Sample);
            photoView = (ImageView) itemView.findViewById(R.id.ImageView_Photo);
            closeView = (ImageView) itemView.findViewById(R.id.ImageView_Close);

            editView.setOnClickListener(this);
            noButton.setOnClickListener(this);
            okButton.setOnClickListener(this);
            photoView.setOnClickListener(this);
        }

        @Override
        public void applyItemSpacing() {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (lp != null) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The bottom gap of 10 dp is converted to pixels for the device density; for
                // example, at density 3 it becomes 30 px between rows.
                lp.setMargins(0, 0, 0, (int) DensityUtils.dpToPx(context, 10.0F));
                itemView.setLayoutParams(lp);
            } else {
                lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 10, 0, (int) DensityUtils.dpToPx(context, 10.0F));
                itemView.setLayoutParams(lp);
            }
        }

        /**
         * Every optional view is hidden first and then only the ones for this step's state are
         * shown, because recycled holders would otherwise keep views from an earlier step.
         */
        public void bind(OrderFlowLine line, int index, boolean editable) {
            this.line = line;
            this.editable = editable;

            String content = line.getContent();
            boolean exist = !StringUtils.isBlank(content);

            contentView.setVisibility(View.GONE);
            editView.setVisibility(View.GONE);
            remarkView.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
            noButton.setVisibility(View.GONE);
            photoView.setVisibility(View.GONE);
            sampleView.setVisibility(View.GONE);
            closeView.setVisibility(View.GONE);
            // The close, photo and sample views get their click listener again on every bind, so
            // taps on them reach onClick whatever state the holder was in before.
            closeView.setOnClickListener(this);
            photoView.setOnClickListener(this);
            sampleView.setOnClickListener(this);

            indexView.setText(String.valueOf(index));
            titleView.setText(line.getTitle());

            // The remark is built even when the step is unfinished; it is shown only in the
            // branches where content exists or the row is read-only.
            String remark = "完成于 " + DateUtils.formatDate(line.getFinishDate(),"yyyy-MM-dd HH:mm:ss");

            int type = Integer.valueOf(line.getType());
            // In read-only mode content and remark are always shown, and the type only adjusts
            // them: type 5 shows 是/否, type 4 hides content, and type 2 swaps text for the photo
            // and sample images.
            if (!editable) { // 不可编辑模式
                contentView.setVisibility(View.VISIBLE);
                remarkView.setVisibility(View.VISIBLE);

                contentView.setText(content);
                remarkView.setText(remark);
                if (type == 5) {
                    // Only the exact string "1" reads as 是; "0", null or any other value shows 否.
                    contentView.setText("1".equals(content) ? "是" : "否");
                } else if (type == 4) {
                    contentView.setVisibility(View.GONE);
                } else if (type == 2) {
                    contentView.setVisibility(View.GONE);
                    photoView.setVisibility(View.VISIBLE);
                    String url = ImageUtils.toImageUrl(line.getContent());
                    ImageLoader.getInstance().displayImage(url, photoView);

                    url = ImageUtils.toImageUrl(line.getSample());
                    ImageLoader.getInstance().displayImage(url, sampleView);
                    // Visibility follows the converted URL, so a step with no sample keeps the
                    // sample view hidden.
                    sampleView.setVisibility(url == null ? View.GONE : View.VISIBLE);
                }
                return;
            }

            // Types not matched by any case show only the index and title, since everything else
            // was hidden above.
            switch (type) {
                case 1: // 文本
                case 3: // 日期
                // Types 1, 3 and 6 share one layout: with content it shows the value, an edit link
                // and the remark, and without content it shows a single 填写 button that opens the
                // type's input in onClick.
                case 6:
                    if (exist) {
                        editView.setVisibility(View.VISIBLE);
                        contentView.setVisibility(View.VISIBLE);
                        contentView.setText(content);
                        remarkView.setVisibility(View.VISIBLE);
                        remarkView.setText(remark);
                    } else {
                        okButton.setVisibility(View.VISIBLE);
                        okButton.setText("填写");
                    }
                    break;
                // With a photo, the image, remark, sample and close control are shown. Without
                // one, the photo view becomes an add-image placeholder, so tapping it goes to
                // onPhotoPick in onClick.
                case 2: // 图片
                    if (exist) {
                        photoView.setVisibility(View.VISIBLE);
                        remarkView.setVisibility(View.VISIBLE);
                        remarkView.setText(remark);

                        String url = ImageUtils.toImageUrl(line.getContent());
                        ImageLoader.getInstance().displayImage(url, photoView);

                        url = ImageUtils.toImageUrl(line.getSample());
                        ImageLoader.getInstance().displayImage(url, sampleView);
                        sampleView.setVisibility(url == null ? View.GONE : View.VISIBLE);
                        closeView.setVisibility(View.VISIBLE);
                    } else {
                        photoView.setVisibility(View.VISIBLE);
                        photoView.setImageResource(R.drawable.ic_add_img);

                        String url = ImageUtils.toImageUrl(line.getSample());
                        ImageLoader.getInstance().displayImage(url, sampleView);
                        sampleView.setVisibility(url == null ? View.GONE : View.VISIBLE);
                    }
                    break;
                case 5: // 判断
                    // An answered yes/no step shows the answer and the remark; an unanswered one
                    // shows 是 and 否 buttons that submit "1" or "0".
                    if (exist) {
                        contentView.setVisibility(View.VISIBLE);
                        contentView.setText("1".equals(content) ? "是" : "否");
                        remarkView.setVisibility(View.VISIBLE);
                        remarkView.setText(remark);
                    } else {
                        okButton.setVisibility(View.VISIBLE);
                        okButton.setText("是");
                        noButton.setVisibility(View.VISIBLE);
                        noButton.setText("否");
                    }
                    break;
                // Type 4 is a confirm-only step: no content is displayed, just the remark once it
                // is done, or a 确定 button that submits "1".
                case 4:
                    if (exist) {
                        remarkView.setVisibility(View.VISIBLE);
                        remarkView.setText(remark);
                    } else {
                        okButton.setVisibility(View.VISIBLE);
                        okButton.setText("确定");
                    }
                    break;
            }
        }

        /**
         * The action is chosen by step type first. For types 1, 6, 3 and 4 the tapped view does
         * not matter, so the edit link and the fill-in button do the same thing.
         */
        @Override
        public void onClick(View v) {
            int type = Integer.valueOf(line.getType());
            switch (type) {
                case 1: // 文本
                case 6:
                    // A fresh EditText is made on each tap, so the dialog opens empty even when
                    // the step already has content.
                    final EditText editText = new EditText(context);
                    new AlertDialog.Builder(context).setTitle("请输入")
                            .setIcon(android.R.drawable.ic_dialog_info).setView(editText).setPositiveButton("确定",
                            new ConfirmClickListener(OrderFlowLineAdapter.this, line, editText)).setNegativeButton("取消",
                            new CancelClickListener(OrderFlowLineAdapter.this)).show();
                    break;
                case 2: // 图片
                    if (photoView == v) {
                        // Existing content, or a read-only list, opens the pager. Only an editable
                        // step with blank content asks the listener to pick a photo.
                        if (!editable || !StringUtils.isBlank(line.getContent())) {
                            List<String> list = new ArrayList<>();
                            if (line.getSample() != null) {
                                list.add(line.getSample());
                            }
                            if (line.getContent() != null) {
                                list.add(line.getContent());
                            }

                            if (list.isEmpty()) {
                                return;
                            }
                            // The pager opens on the last entry, which is the step's own photo
                            // when one exists; with both sample and photo the list has 2 entries
                            // and cursor 1 shows the photo.
                            int cursor = list.size() - 1;
                            PhotoPagerInfo info = new PhotoPagerInfo();
                            info.setPhotoList(list);
                            ActivityNavigator.openPhotoPager(context, info, cursor);
                        } else if (listener != null) {
                            listener.onPhotoPick(line);
                        }
                    } else if (sampleView == v) {
                        List<String> list = new ArrayList<>();
                        if (line.getSample() != null) {
                            list.add(line.getSample());
                        }
                        if (line.getContent() != null) {
                            list.add(line.getContent());
                        }

                        // The pager opens at the first entry, which is the sample when one exists;
                        // without a sample, the first entry is the step's own photo.
                        int cursor = 0;
                        PhotoPagerInfo info = new PhotoPagerInfo();
                        info.setPhotoList(list);
                        ActivityNavigator.openPhotoPager(context, info, cursor);
                    } else if (closeView == v) {
                        // This clears the photo only in the local model and sends nothing to the
                        // server; after the redraw the row shows the add-image placeholder again.
                        line.setContent(null);
                        notifyDataSetChanged();
                        closeView.setVisibility(View.GONE);
                    }
                    break;
                case 3: // 日期
                    // A new picker limited to year, month and day is built on every tap and kept
                    // in the adapter field; the chosen date comes back through DateSelectListener
                    // into submitContent.
                    timePicker = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
                    timePicker.a(new Date());
                    timePicker.a();
                    timePicker.d();
                    timePicker.a(new DateSelectListener(OrderFlowLineAdapter.this, line));
                    timePicker.b();
                    break;
                case 4:
                    // Type 4 has no input: any tap on the row confirms the step by submitting "1".
                    submitContent(line, "1");
                    break;
                case 5: // 判断
                    // Only the 是 and 否 buttons submit; other views in a type 5 row do nothing.
                    if (v == okButton) {
                        submitContent(line, "1");
                    } else if (v == noButton) {
                        submitContent(line, "0");
                    }
                    break;
            }
        }
    }
}
