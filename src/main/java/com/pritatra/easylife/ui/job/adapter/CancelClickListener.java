/*
 * Negative-button handler for the flow-line input dialog; its onClick is empty, so pressing the
 * button just lets the dialog close.
 */
package com.pritatra.easylife.ui.job.adapter;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final OrderFlowLineAdapter adapter;

    CancelClickListener(OrderFlowLineAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
