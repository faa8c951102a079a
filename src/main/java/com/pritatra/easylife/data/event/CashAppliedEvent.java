package com.pritatra.easylife.data.event;

/**
 * Posted when a withdrawal was applied for. Carries no data.
 */
public final class CashAppliedEvent
{
}
