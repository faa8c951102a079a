package com.pritatra.easylife.data.event;

/**
 * Posted when an order report was submitted. Carries no data.
 */
public final class JobReportSubmittedEvent
{
}
