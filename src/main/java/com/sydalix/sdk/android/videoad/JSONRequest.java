/*
 * Parses a JSON ad description into a session id, skip flag, video URL, format, compatibility keys
 * and an event list. Individual fields fall back to defaults through the get helpers instead of
 * throwing. If a required object ("ad", "links" or "events") is missing, parsing stops and is only
 * logged. Any field not yet assigned keeps its initial value: null strings, false, 0, or the
 * events read so far.
 */
package com.sydalix.sdk.android.videoad;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONRequest implements Request
{

	private int _SessionID;	
	private boolean _SkipButton;
	private String _VideoURL;
	private String _Format;
	
	/**
	 * Both lists start out empty, so the accessors return lists rather than null even when parsing
	 * fails early.
	 */
	private List<String> _Compatibility = new ArrayList<String>();
	private List<Event> _Events = new ArrayList<Event>();
    
    public JSONRequest(String requestStr)
    {
    	try
    	{
	    	JSONObject json = new JSONObject(requestStr);
	    	
	    	_SessionID = getInt(json, "sessionId");
	    	
	    	JSONObject ad = json.getJSONObject("ad");
	    	
	    	JSONObject links = ad.getJSONObject("links");
	    	_SkipButton = getBoolean(links, "skip");
	    	_VideoURL = getString(links, "url");
	    	_Format = getString(links,"format");
	    	_Compatibility = getCompatibility(ad);
	    	// The list is replaced here. If an event entry fails to parse, the events added before
	    	// it are kept.
	    	_Events = new ArrayList<Event>();
	    	
	        JSONObject events = ad.getJSONObject("events");
	        // "event" may be either an array or a single object; getArray turns both into an
	        // array.
	        JSONArray eventArray = getArray(events, "event");
	        
	        for (int i = 0; i < eventArray.length(); ++i)
	        {
	            JSONObject event = eventArray.getJSONObject(i);
	            
	            Event newEvent = new Event();
	            newEvent.type = getString(event, "type");
	            newEvent.order = getInt(event, "order");
	            newEvent.text = getString(event, "text");
	            newEvent.clickURL = getString(event, "click-url");
	            newEvent.eventURL = getString(event, "event-url");
	            	                
	            _Events.add(newEvent);
	        }
    	}
    	catch (JSONException e) 
    	{
    		Log.v("sydalix", "Error Parsing JSON Request: ", e);
    	}
    }
    
	/**
	 * First tries to read an array. If that fails, a single object is wrapped into a one-element
	 * array, and anything else gives an empty array. For example, {"event":{...}} yields a length
	 * of 1.
	 */
	private static JSONArray getArray(JSONObject json, String src)
	{
		JSONArray result;
    	try
    	{
    		result = json.getJSONArray(src);
    	}
    	catch (JSONException e)
    	{
    		try
    		{
    			JSONObject obj = json.getJSONObject(src);
    			result = new JSONArray();
    			result.put(obj);
    		}
    		catch (JSONException e2)
    		{
    			result = new JSONArray();
    		}
    	}
    	return result;
	}
	
    /**
     * Returns false when the key is missing or cannot be read as a boolean.
     */
    private static boolean getBoolean(JSONObject json, String src)
	{
    	boolean result = false;
    	try
    	{
    		result = json.getBoolean(src);
    	}
    	catch (JSONException e)
    	{
    		//Error occurred
    	}
    	return result;
	}
	
    /**
     * Collects only the keys whose value is true: {"a":true,"b":false} gives ["a"]. Any exception
     * ends the loop, and the keys gathered so far are returned.
     */
    private static List<String> getCompatibility(JSONObject json)
	{		
		List<String> result = new ArrayList<String>();
		try 
    	{   
	    	JSONObject compatibility = json.getJSONObject("compatability");
	    	
	    	if (compatibility != null)
	    	{
	    		Iterator<String> i = compatibility.keys();
	    		while (i.hasNext())
	    		{
	    			String key = i.next();
	    			boolean enabled = compatibility.getBoolean(key);
	    			if (enabled)
	    			{
	    				result.add(key);
	    			}
	    		}
	    	}
    	}
		catch (Exception e)
		{
			//Error occurred
		}
	
		return result;
	}
    
    /**
     * Returns 0 when the key is missing or cannot be read as an int.
     */
    private static int getInt(JSONObject json, String src)
	{
    	int result = 0;
    	try
    	{
    		result = json.getInt(src);
    	}
    	catch (JSONException e)
    	{
    		//Error occurred
    	}
    	return result;
	}
				
	/**
	 * Returns "" for a missing key. A value that reads as the text "null" also becomes "", so
	 * callers need only test for empty.
	 */
	private static String getString(JSONObject json, String src)
	{
		String result = "";
    	try
    	{
    		result = json.getString(src);
    	}
    	catch (JSONException e)
    	{
    		return result;
    	}
    	
    	if (result.equals("null"))
    	{
    		result = "";
    	}
    	
    	return result;
	}
		
	public List<Event> getEvents()
	{
		return _Events;
	}
	
	public String getFormat()
	{
		return _Format;
	}
	
	public int getSessionID()
	{
		return _SessionID;
	}

	public boolean getSkipButton()
	{
		return _SkipButton;
	}

	public String getVideoURL()
	{
		return _VideoURL;
	}

	/**
	 * Uses an exact, case-sensitive match against the enabled keys. It returns false when no keys
	 * were parsed.
	 */
	public boolean testCompatibility(String test)
	{
		boolean result = false;
		for (String filter : _Compatibility)
		{
			if (filter.equals(test))
			{
				result = true;
				break;
			}
		}
		return result;
	}

}
