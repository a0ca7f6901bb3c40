// Stand-in for the Flurry analytics SDK: the served one has no onStartSession(Context, String).
// It sends nothing; it logs each session call under the tag FlurryAgent.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent
{
	public static void onStartSession(Context context, String apiKey)
	{
		Log.i("FlurryAgent", "onStartSession " + apiKey);
	}

	public static void onEndSession(Context context)
	{
		Log.i("FlurryAgent", "onEndSession");
	}
}
