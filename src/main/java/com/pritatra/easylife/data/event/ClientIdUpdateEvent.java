package com.pritatra.easylife.data.event;

/**
 * Posted when the push service gave the device a new client id. Carries no data.
 */
public final class ClientIdUpdateEvent
{
}
