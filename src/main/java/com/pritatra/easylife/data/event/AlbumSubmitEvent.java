package com.pritatra.easylife.data.event;

/**
 * Posted when photos were added to a training album. Carries no data.
 */
public final class AlbumSubmitEvent
{
}
