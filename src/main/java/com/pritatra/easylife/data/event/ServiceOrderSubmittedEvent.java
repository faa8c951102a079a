package com.pritatra.easylife.data.event;

/**
 * Posted when the service items of an order were submitted. Carries no data.
 */
public final class ServiceOrderSubmittedEvent
{
}
