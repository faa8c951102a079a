package com.pritatra.easylife.data.event;

/**
 * Posted when an order changed in a way the order lists show. Carries no data.
 */
public final class JobListRefreshEvent
{
}
