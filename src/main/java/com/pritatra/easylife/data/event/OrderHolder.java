/*
 * Holds one ServiceOrderInfo given at construction; it is never replaced, only read by getOrder.
 */
package com.pritatra.easylife.data.event;

import com.pritatra.easylife.data.entity.job.ServiceOrderInfo;

public final class OrderHolder
{
	private ServiceOrderInfo order;

	public OrderHolder(ServiceOrderInfo order)
	{
		this.order = order;
	}

	public final ServiceOrderInfo getOrder()
	{
		return order;
	}
}
