package com.pritatra.easylife.data.event;

/**
 * Posted when an invite red envelope was claimed. Carries no data.
 */
public final class RedEnvelopeEvent
{
}
