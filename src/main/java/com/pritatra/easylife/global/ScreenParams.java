/*
 * Static, mutable screen metrics; each one stays zero until some code assigns it.
 */
package com.pritatra.easylife.global;

public final class ScreenParams {
	public static int screenWidth;
	public static int screenHeight;
	public static float density;
}
