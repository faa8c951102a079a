/*
 * Positive-button handler for the flow-line text-entry dialog: it holds the adapter, the step
 * being edited and the dialog's EditText, and on click forwards the typed text to the adapter's
 * submitContent.
 */
package com.pritatra.easylife.ui.job.adapter;

import android.content.DialogInterface;
import android.widget.EditText;

import com.pritatra.easylife.data.entity.job.OrderFlowLine;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final OrderFlowLineAdapter adapter;
    final OrderFlowLine line;
    final EditText text;

    ConfirmClickListener(OrderFlowLineAdapter adapter, OrderFlowLine line, EditText text) {
        this.adapter = adapter;
        this.line = line;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface which, int what) {
        // The text is read when the button is pressed, not when the listener is built, so it holds
        // what the user typed; empty input is still submitted.
        adapter.submitContent(line, text.getText().toString());
    }
}
