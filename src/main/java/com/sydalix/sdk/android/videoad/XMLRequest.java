/*
 * Parses an ad response in XML into a video URL and a list of events. Each field is the trimmed
 * text of the first element with that tag anywhere under the given element, so nesting does not
 * matter (the url inside links is found from the root).
 */
package com.sydalix.sdk.android.videoad;

import android.util.Log;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XMLRequest implements Request
{
	private String _VideoURL = "";
	private List<Event> _Events = new ArrayList<Event>();

	public XMLRequest(String requestStr)
	{
		// Any failure is logged and swallowed. The URL is set before the events are read, so a
		// failure in the third event keeps the URL and the first two events.
		try
		{
			Element ad = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(requestStr))).getDocumentElement();
			_VideoURL = getString(ad, "url");

			NodeList eventList = ad.getElementsByTagName("event");
			for (int i = 0; i < eventList.getLength(); ++i)
			{
				Element event = (Element) eventList.item(i);

				Event newEvent = new Event();
				newEvent.type = getString(event, "type");
				// A missing order tag gives "", which parseInt rejects, so that event and all
				// later ones are lost.
				newEvent.order = Integer.parseInt(getString(event, "order"));
				newEvent.text = getString(event, "text");
				newEvent.clickURL = getString(event, "click-url");
				newEvent.eventURL = getString(event, "event-url");

				_Events.add(newEvent);
			}
		}
		catch (Exception e)
		{
			Log.v("sydalix", "Error Parsing XML Request: ", e);
		}
	}

	/**
	 * Returns "" when the tag is absent, so an event with only type and order gets empty text and
	 * URLs.
	 */
	private static String getString(Element element, String src)
	{
		NodeList found = element.getElementsByTagName(src);
		return found.getLength() == 0 ? "" : found.item(0).getTextContent().trim();
	}

	public List<Event> getEvents()
	{
		return _Events;
	}

	public String getVideoURL()
	{
		return _VideoURL;
	}

	public void setVideoURL(String videoURL)
	{
		_VideoURL = videoURL;
	}
}
