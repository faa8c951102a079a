package com.pritatra.easylife.data.event;

/**
 * Posted when a training order changed. Carries no data.
 */
public final class OrderChangedEvent
{
}
