package com.pritatra.easylife.data.event;

/**
 * Posted when an exam screen closes. Carries no data.
 */
public final class ExamExitEvent
{
}
