package com.pritatra.easylife.data.event;

/**
 * Posted when the service record of an order was submitted. Carries no data.
 */
public final class ServiceSubmitEvent
{
}
