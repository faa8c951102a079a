/*
 * Date-picker callback for a date-type flow step: it turns the picked Date into a day-only string
 * and passes it, with the captured step, to the adapter's submitContent.
 */
package com.pritatra.easylife.ui.job.adapter;

import com.bigkoo.pickerview.TimePickerView;
import com.pritatra.easylife.data.entity.job.OrderFlowLine;
import com.pritatra.easylife.utils.DateUtils;

import java.util.Date;

final class DateSelectListener implements TimePickerView.a {
    final OrderFlowLineAdapter adapter;
    final OrderFlowLine line;

    DateSelectListener(OrderFlowLineAdapter adapter, OrderFlowLine line) {
        this.adapter = adapter;
        this.line = line;
    }

    @Override
    public void a(Date date) {
        // Only year, month and day are kept, so any time of day on the picked date gives the same
        // submitted string.
        adapter.submitContent(line, DateUtils.formatDate(date.getTime(), "yyyy-MM-dd"));
    }
}
