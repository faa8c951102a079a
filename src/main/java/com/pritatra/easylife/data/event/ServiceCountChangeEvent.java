package com.pritatra.easylife.data.event;

/**
 * Posted when the quantity of a service item changed. Carries no data.
 */
public final class ServiceCountChangeEvent
{
}
