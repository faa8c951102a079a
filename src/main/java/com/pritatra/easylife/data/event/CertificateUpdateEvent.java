package com.pritatra.easylife.data.event;

/**
 * Posted when a certificate was issued. Carries no data.
 */
public final class CertificateUpdateEvent
{
}
