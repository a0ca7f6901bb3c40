/*
 * A quit-confirmation screen that opens over the game. OK sets Shift's quit flag, which the render
 * loop acts on by stopping the native side. Cancel just closes the screen. Pausing, stopping or
 * destroying this screen sets Shift's update flag.
 */
package com.belsavio.shiftlite;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class Quit extends Activity {

	public static void launch()
	{
		// Starts the activity on Shift's UI thread, so callers on other threads can use this. It
		// requires Shift.Instance to be set.
		Shift.Instance.runOnUiThread(
			new QuitRun()
		);
	
	}
	
	public static class QuitRun implements Runnable 
	{
		public void run()
		{
			try 
			{			
				Intent intent = new Intent(Shift.Instance, Quit.class);
				Shift.Instance.startActivityForResult(intent, 0);
			}
			catch(ActivityNotFoundException e)
			{
				Log.e("QUITPAGE", "ActivityNotFoundException exception");			
			}		
			catch (Exception e) 
			{
				Log.e("EXCEPTION", "Unknown exception");
			}
		}
	}

	
	 @Override 
	    public void onCreate(Bundle savedInstanceState) 
	    { 
	    
	        super.onCreate(savedInstanceState);
	        try
	        {
	        	setContentView(R.layout.quit);
	        }
	        catch (Exception e)
	        {
	        	Log.e("ERROR", e.getMessage());
	        }
	    }
	 
	    public void onRestoreInstanceState(Bundle restoredInstanceState)
	    {
	    	super.onRestoreInstanceState( restoredInstanceState);
	    }
	   
	    public void onRestart()
	    {
			super.onRestart();
	    }
	    public void onStop()
	    {
			// Every way of leaving this screen sets Shift.mustUpdate to true, whether the player
			// pressed OK or Cancel.
			Shift.setMustUpdate(true);
			super.onStop();
	    }
	    public void onPostResume()
	    {
	    	super.onPostResume();
	    }
	    public void onPause()
	    {
	    	Shift.setMustUpdate(true);
    		super.onPause();
	    }

	    @Override
		protected void onNewIntent(Intent intent)
		{
			super.onNewIntent(intent);
		}
	    
		@Override
		public void onLowMemory()
		{
			super.onLowMemory();
		}
		
		public void onDestroy()
		{
			Shift.setMustUpdate(true);
			super.onDestroy();
		}
	    
		 /**
		  * The View parameter gives this the signature of a click handler. Setting mustQuit makes
		  * Shift's next frame end the session and call native stop.
		  */
		 public void okPressed(View v)
		 {
			Shift.setMustQuit();
			finish();
		 }
		 
		 public void cancelPressed(View v)
		 {
			finish();
		 }
}
