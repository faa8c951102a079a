/*
 * Wraps a single GadgetInfo reference, fixed at construction and exposed through one getter.
 */
package com.pritatra.easylife.data.event;

import com.pritatra.easylife.data.entity.job.GadgetInfo;

public final class GadgetHolder
{
	private GadgetInfo gadget;

	public GadgetHolder(GadgetInfo gadget)
	{
		this.gadget = gadget;
	}

	public final GadgetInfo getGadget()
	{
		return gadget;
	}
}
