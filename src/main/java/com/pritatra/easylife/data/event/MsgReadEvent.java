package com.pritatra.easylife.data.event;

/**
 * Posted when the messages were read and the unread count was cleared. Carries no data.
 */
public final class MsgReadEvent
{
}
