/*
 * Carries one string, set by the constructor and returned unchanged by getText.
 */
package com.pritatra.easylife.data.event;

public final class TextHolder
{
	private String text;

	public TextHolder(String text)
	{
		this.text = text;
	}

	public final String getText()
	{
		return text;
	}
}
