/*
 * Gives the video URL and the events read from an ad response.
 */
package com.sydalix.sdk.android.videoad;

import java.util.List;

public interface Request
{
	public String getVideoURL();

	public List<Event> getEvents();
}
