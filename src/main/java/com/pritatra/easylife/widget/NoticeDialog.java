/*
 * Shows a notice in a centered, modal dialog whose close button stays disabled while it counts
 * down the notice's show time in seconds. showIfNeeded reads a counter stored in preferences under
 * the notice id, and the dismiss listener writes 1 under that same id, so later calls to
 * showIfNeeded skip a notice that has been closed. The notice field must be set before show,
 * because onCreate, which show runs, reads its title, content and time.
 */
package com.pritatra.easylife.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.prefs.PrefsHelper;
import com.pritatra.easylife.data.entity.common.NoticeInfo;

public final class NoticeDialog extends Dialog {
    Context context;
    NoticeInfo notice;
    TextView closeButton;

    private TextView titleView;
    private TextView contentView;

    /**
     * Does nothing for a null notice or one without an id, and shows the dialog only while the
     * stored value is 0 or less.
     */
    public static void showIfNeeded(Context context, NoticeInfo notice) {
        if (notice != null && notice.getNoticeId() != null) {
            int showedNumber = PrefsHelper.getInt(context, "data", notice.getNoticeId());
            if (showedNumber <= 0) {
                NoticeDialog dialog = new NoticeDialog(context);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.notice = notice;
                dialog.show();
            }

        }
    }
	
	private NoticeDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
	}


	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_notice);
		// Back presses and outside touches cannot close the dialog until the countdown below
		// finishes and turns both back on.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
        titleView = (TextView) findViewById(R.id.TextView_Title);
        contentView = (TextView) findViewById(R.id.TextView_Content);
        closeButton = (TextView) findViewById(R.id.TextView_Close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismiss();
            }
        });
        titleView.setText(notice.getTitle());
        contentView.setText(notice.getContent());
        final long showTime = notice.getShowTime();
        closeButton.setText("关闭(" + showTime  +")");
        closeButton.setEnabled(false);
        // With showTime 3, the first run shows (3) and leaves 2, then (2) after one second and (1)
        // after two; after three seconds the label loses its number and the button becomes
        // enabled. A showTime of 0 or less enables it on the first run.
        closeButton.post(new Runnable() {
            long remaning = showTime;
            @Override
            public final void run() {
                if (remaning > 0) {
                    closeButton.setText("关闭(" + remaning + ")");
                    closeButton.postDelayed(this, 1000);
                    remaning--;
                } else {
                    closeButton.setText("关闭");
                    closeButton.setEnabled(true);
                    setCancelable(true);
                    setCanceledOnTouchOutside(true);
                }
            }
        });

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                String noticeId = notice.getNoticeId();
                PrefsHelper.putInt(context, "data", noticeId, 1);
            }
        });

	}

}
