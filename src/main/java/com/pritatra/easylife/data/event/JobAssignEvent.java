package com.pritatra.easylife.data.event;

/**
 * Tells order screens that an order was assigned. Carries no data.
 */
public final class JobAssignEvent
{
}
