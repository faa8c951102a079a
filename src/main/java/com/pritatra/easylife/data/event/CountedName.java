/*
 * Immutable pair of a name and an integer count, set once in the constructor and read through
 * getters.
 */
package com.pritatra.easylife.data.event;

public final class CountedName
{
	private String name;
	private int count;

	public CountedName(String name, int count)
	{
		this.name = name;
		this.count = count;
	}

	public final String getName()
	{
		return name;
	}

	public final int getCount()
	{
		return count;
	}
}
