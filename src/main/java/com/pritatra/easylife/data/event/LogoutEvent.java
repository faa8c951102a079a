package com.pritatra.easylife.data.event;

/**
 * Posted when the server ended the session. Carries no data.
 */
public final class LogoutEvent
{
}
