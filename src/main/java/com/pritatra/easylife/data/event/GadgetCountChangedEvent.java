/*
 * Empty type with no state; an instance carries only its class.
 */
package com.pritatra.easylife.data.event;

public final class GadgetCountChangedEvent
{
}
