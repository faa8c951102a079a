package com.pritatra.easylife.data.event;

/**
 * Posted when the user logged in or registered, so the login screens close. Carries no data.
 */
public final class LoginSuccessEvent
{
}
