/*
 * Drives one video ad at a time through SydalixAd. Other code raises the static download and show
 * flags, and polling check() acts on them only while no ad is active. Downloads and shows run as
 * Runnables on Shift.Instance's UI thread. Download results come back through onAdDownloaded,
 * which sets ItIsReady or retries. AdIsActive and ItIsReady are shared between the callback, the
 * runnables and check().
 */
package com.belsavio.shiftlite;

import android.util.Log;

import com.sydalix.sdk.android.videoad.SydalixAd;

public class SydalixManager implements SydalixAd.Listener
{
	private final static String URL = "http://android-sdk.sydalix.com/tap/ad/Ad?adtype=video&mode=7&cch=shift_android&pid=YOUR_PUBLISHER_ID"; 
	private final static int SYDALIX_REQUEST_CODE = 0xBEEF;	

	/**
	 * Set by the constructor, so it always refers to the most recently created manager.
	 */
	public static SydalixManager Instance;
	/**
	 * These requests are held until check() runs with no active ad, and each is consumed once.
	 */
	private static boolean ItMustDownload = false;
	private static boolean ItMustShow = false;
	
	
	public static void setMustDownload( ){ ItMustDownload = true;}
	public static void setMustShow( ){ ItMustShow = true;}
	
	public static void launch()
	{
		Log.v("SYDALIX_MANAGER", "launch");			
		new SydalixManager();		
	}
	
	boolean AdIsActive = false;
	int _RetryCount = 0;
	public boolean ItIsReady = false;
	
	/**
	 * Code 1 marks the ad ready. Code 500 retries, up to three times per download: _RetryCount
	 * goes 0→1→2→3, and the fourth 500 gives up by clearing AdIsActive. Code 204 also clears
	 * AdIsActive. Any other code is ignored.
	 */
	public void onAdDownloaded( int returnCode )
    {		
		if( returnCode == 1 )
		{
			try
			{
				ItIsReady = true;
				Log.v("SYDALIX_MANAGER", "Ready.\n");
			}
			catch( Exception e)
			{
				Log.v("SYDALIX_MANAGER", "Ad Failed.\n" + e.getStackTrace() );
			}
		}
		else if ( returnCode == 500 )
		{		
			if ( _RetryCount >= 3 )			
				AdIsActive = false;
			else
			{
				++_RetryCount;
				
				try
				{				
					SydalixAd.DownloadAd( this );	
				}
				catch( Exception e)
				{
					AdIsActive = false;
					Log.v("SYDALIX_MANAGER", "Ad Failed.\n" + e.getStackTrace() );
				}
			}					
		}
		else if( returnCode == 204 )
		{
			AdIsActive = false;			
		}
    }

	public 	boolean isReady( )
	{		    	
		return ItIsReady;
	}
	
	public 	boolean isActive( )
	{		    	
		return AdIsActive;
	}
	
	public void showAd ( )
	{		    	
		Shift.Instance.runOnUiThread(new ShowAdRun());
	}
	
	public class ShowAdRun implements Runnable 
	{
	    public void run()
	    {
			try 
			{				
				Log.v("SYDALIX", "showAd.\n");
				AdIsActive = true;
				// Rendering is paused before the ad is shown. The catch resumes it when showing
				// fails.
				Shift.Instance.glSurfaceView.onPause();
				SydalixAd.ShowAd( Shift.Instance, SYDALIX_REQUEST_CODE );	 
				// Clearing the ready flag means the same downloaded ad cannot be shown twice
				// through check().
				ItIsReady = false;
	        }
			catch (Exception e)
			{
				AdIsActive = false;
				Shift.Instance.glSurfaceView.onResume();
				Log.v("Sydalix", "Ad Failed.\n" + e.getStackTrace() );
            }	    	
	    }
	}
	
	public void downloadAd ( )
	{		    	
		Shift.Instance.runOnUiThread(new DownloadAdRun());
	}
	
	/**
	 * A show request takes priority. A pending download waits for the next call, and a show
	 * request with no ready ad is simply dropped.
	 */
	public void check( )
	{
		if( AdIsActive == false )
		{
			if( ItMustShow == true )
			{
				if( ItIsReady == true )
					showAd();
				ItMustShow = false;					
			}
			else if( ItMustDownload == true )
			{
				downloadAd();
				ItMustDownload = false;					
			}

		}

	}

	public class DownloadAdRun implements Runnable 
	{
		public void run()
		{
			try 
			{
				Log.v("SYDALIX", "downloadAd.\n");
				ItIsReady = false;
				// The count restarts with each new download, so onAdDownloaded counts only this
				// download's 500 failures.
				_RetryCount = 0;
				SydalixAd.DownloadAd( SydalixManager.this);	        	
	        }
			catch (Exception e)
			{				
				AdIsActive = false;
				Log.v("SYDALIX_MANAGER", "Ad Failed.\n" + e.getStackTrace() );
            }	
		}
	}	

	public SydalixManager()
	{
		Log.v("SYDALIX_MANAGER", "Init.\n");
		Instance = this;		
		// Shift.Instance must exist first, because it is the context passed to the SDK.
		SydalixAd.Initialize(Shift.Instance, URL);
	}	
}
