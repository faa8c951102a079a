package com.pritatra.easylife.data.event;

/**
 * Posted when a push reports that the user's authentication status changed. Carries no data.
 */
public final class AuthStatusEvent
{
}
