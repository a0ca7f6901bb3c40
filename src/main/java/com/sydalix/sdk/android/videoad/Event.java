/*
 * One ad event as parsed from a request: kind, order, text and two URLs.
 */
package com.sydalix.sdk.android.videoad;

public class Event
{
	public String type;
	public int order;
	public String text;
	public String clickURL;
	public String eventURL;
}
