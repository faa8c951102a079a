package com.pritatra.easylife.data.event;

/**
 * Posted when the user submitted his authentication. Carries no data.
 */
public final class AuthSubmitEvent
{
}
