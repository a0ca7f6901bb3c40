/*
 * An activity whose layout offers links to other apps' store listings, opened on top of
 * Shift.Instance. launch() posts StoreRun to Shift.Instance's UI thread, and StoreRun starts this
 * activity for a result. Each button handler opens a market URI and then closes the store.
 * Whenever the store is paused, stopped or destroyed, it tells Shift it must update.
 */
package com.belsavio.shiftlite;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class Store extends Activity
{        
    /**
     * Shift.Instance must already be set before this is called, or the call throws before anything
     * is posted.
     */
    public static void launch()
    {
		Shift.Instance.runOnUiThread(new StoreRun());       
    }
    
	public static class StoreRun implements Runnable 
	{
		public void run()
		{
			try   
			{
				Intent intent = new Intent(Shift.Instance, Store.class);
				// Request code 0 sends any result back to Shift.Instance, not to the caller of
				// launch().
				Shift.Instance.startActivityForResult(intent, 0);	
		    }
			catch (ActivityNotFoundException e)
			{
				Log.e("STORE", "ActivityNotFoundException exception");
			}
			catch (Exception e)
			{
				Log.e("EXCEPTION", "Unknown exception");
			}
	    }
	}

	@Override public void onCreate(Bundle savedInstanceState)
	{ 
		super.onCreate(savedInstanceState);
		
		try
		{					
			// If the layout fails to inflate, the error is only logged and the activity stays open
			// with no content.
			setContentView(R.layout.store);
		}
		catch (Exception e)
		{
			Log.e("ERROR", e.getMessage());
		}	  				      
	}
	
	@Override public void onRestoreInstanceState(Bundle restoredInstanceState)
	{
		super.onRestoreInstanceState(restoredInstanceState);		   
	}
	
	@Override public void onRestart()
	{
		super.onRestart();
	}

	@Override public void onStop()
	{	
		// This flag is also set in onPause and onDestroy, so Shift is flagged whichever of these
		// steps runs. Setting it more than once has no further effect, since it is always set to
		// true.
		Shift.setMustUpdate(true);
		super.onStop();
	}

	@Override public void onPostResume()
	{
		super.onPostResume();
	}
		
	@Override public void onPause()
	{
		Shift.setMustUpdate(true);
		super.onPause();
	}
	
	@Override protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}
	
	@Override public void onLowMemory()
	{
		super.onLowMemory();
	}
	
	@Override public void onDestroy()
	{		 
		Log.v("STORE", "Destroyed");
		Shift.setMustUpdate(true);
		super.onDestroy();
 	}
	
	
	/**
	 * The View parameter lets the layout name these methods as click handlers. finish() closes the
	 * store, so the user comes back to Shift when returning from the market screen.
	 */
	public void buySubway(View v)
	{
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.belsavio.subway"));
		startActivity(browserIntent);
	    finish();		
	}
	
	public void trySubway(View v)
	{
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.belsavio.subwaylite"));
		startActivity(browserIntent);
	    finish();		
	}
	
	public void buyOxo(View v)
	{
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.belsavio.oxo"));
		startActivity(browserIntent);
	    finish();		
	}
	
	public void tryOxo(View v)
	{
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.belsavio.oxolite"));
		startActivity(browserIntent);
	    finish();		
	}
}
