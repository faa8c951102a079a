package com.pritatra.easylife.data.event;

/**
 * Posted when the user passed the base knowledge test. Carries no data.
 */
public final class BaseKnowledgePassedEvent
{
}
