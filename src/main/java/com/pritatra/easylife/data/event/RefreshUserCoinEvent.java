package com.pritatra.easylife.data.event;

/**
 * Posted when the coin balance changed. Carries no data.
 */
public final class RefreshUserCoinEvent
{
}
