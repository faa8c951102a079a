package com.pritatra.easylife.data.event;

/**
 * Posted when a trainee's authentication was audited. Carries no data.
 */
public final class AuthAuditEvent
{
}
