/*
 * Holds no fields or methods; only its type tells instances apart.
 */
package com.pritatra.easylife.data.event;

public final class JobProcessChangedEvent
{
}
