package com.pritatra.easylife.data.event;

/**
 * Posted when a comment was added to a plan. Carries no data.
 */
public final class CommentAddedEvent
{
}
