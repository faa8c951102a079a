package com.pritatra.easylife.data.event;

/**
 * Posted when the accessories of an order were submitted. Carries no data.
 */
public final class GadgetSubmitEvent
{
}
