package com.pritatra.easylife.data.event;

/**
 * Posted when the Zhima certification passed. Carries no data.
 */
public final class RefreshUserInfoEvent
{
}
