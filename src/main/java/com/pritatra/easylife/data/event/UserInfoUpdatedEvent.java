package com.pritatra.easylife.data.event;

/**
 * Posted when the user changed his profile. Carries no data.
 */
public final class UserInfoUpdatedEvent
{
}
