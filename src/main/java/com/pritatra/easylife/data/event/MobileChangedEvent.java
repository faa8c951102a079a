package com.pritatra.easylife.data.event;

/**
 * Posted when the user's mobile number was changed. Carries no data.
 */
public final class MobileChangedEvent
{
}
