package com.pritatra.easylife.data.event;

/**
 * Posted when the base knowledge test screen closes. Carries no data.
 */
public final class ExamCloseEvent
{
}
