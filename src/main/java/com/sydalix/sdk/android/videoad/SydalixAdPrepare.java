/*
 * Runs on a background thread to fetch an ad description from a request URL. It picks a parser
 * from the URL's mode parameter (6 for XML, 7 for JSON), sorts the events by order and downloads
 * the video into adVideo.mp4 in the app's files directory. It then reports a return code to the
 * listener on the UI thread: 1 on success, 204 when there is no ad, and 500 on failure. The
 * request and file path are static, so every instance shares them and each later run overwrites
 * them. loadFromDevice fills them from stored data without any network access.
 */
package com.sydalix.sdk.android.videoad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Comparator;

public class SydalixAdPrepare extends AsyncTask<String, Void, Void> 
{
	/**
	 * There is one fixed file name, so each download overwrites the last video, and clearCache
	 * removes it.
	 */
	private static final String AD_FILE_NAME = "adVideo.mp4";
	Context _Context;
	/**
	 * These static fields are read through getFilePath() and getRequest() after a run.
	 */
	static String _FilePath;
	static Request _Request;
	int _ReturnCode; 
	SydalixAd.Listener _OnDownloadComplete;
	boolean _IsLocalAd;

	public static void clearCache(Context context)
	{
		context.deleteFile(AD_FILE_NAME);
	}
	
	/**
	 * Any mode other than 6 or 7 returns null, and doInBackground turns that into code 500.
	 */
	private Request createRequest(int mode, String data)
	{	
		Request newRequest;
		if (mode == 6)
		{
			newRequest = new XMLRequest(data);
		}
		else if (mode == 7)
		{
			newRequest = new JSONRequest(data); 
		}
		else 
		{
			Log.v("Sydalix", "createRequest - Unknown request type: " + mode);
			newRequest = null;
		}
		return newRequest;
    }	

	
	private void downloadVideo(String adURL)
	{
		Log.v("sydalix", "Downloading Video: " + _Request.getVideoURL());
		
		// The path is set before the transfer starts, so it names the file even when the download
		// fails.
		_FilePath = _Context.getFileStreamPath(AD_FILE_NAME).getAbsolutePath();
		InputStream in = null;
		OutputStream out = null;
		try
		{			
			long timeMS = getTimeMS();
			out = _Context.openFileOutput(AD_FILE_NAME, Context.MODE_WORLD_READABLE);
			URL url = new URL(_Request.getVideoURL());
			URLConnection connection = url.openConnection();
			// Connecting may take up to 5 s, and each read may wait up to 18 s.
			connection.setReadTimeout(18000);
			connection.setConnectTimeout(5000);
			in = connection.getInputStream();
			byte[] buffer = new byte[1024];
			int bytesRead;
			// Copies in 1 KB chunks until read returns -1 at the end of the stream.
			while ((bytesRead = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, bytesRead);
			}
			long delta = getTimeMS() - timeMS;
			Log.v("sydalix", "Video Download Duration MS: " + delta);
			// Code 1 is set only after the whole stream has been copied without an exception.
			setReturnCode(1);			
		}
		catch (IOException e) 
		{
			Log.v("sydalix", "IOException in downloadVideo", e);
			setReturnCode(500);
		}
		catch (Exception e)
		{
			Log.v("sydalix", "Exception in downloadVideo", e);
			setReturnCode(500);
		}
		finally
		{
			// Each stream is closed in its own try, so a failure closing one does not skip the
			// other. The output is flushed before it is closed.
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception e)
				{
					Log.v("sydalix", "downloadVideo - Error closing input stream", e);
				}
			}
			if (out != null)
			{
				try
				{
					out.flush();
					out.close();
				}
				catch (Exception e)
				{
					Log.v("sydalix", "downloadVideo - Error closing output stream", e);
				}
			}
		}
	}
	
	/**
	 * Returns "wifi", "cellular", or "" when there is no active network or it is of another type.
	 */
	private String getConnectionType()
	{
		String result = "";
		ConnectivityManager connectionManager = (ConnectivityManager) _Context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectionManager.getActiveNetworkInfo();
		if (activeNetwork != null)
		{
			if (activeNetwork.getTypeName().equals("WIFI"))
			{
				result = "wifi";
			}
			else if (activeNetwork.getTypeName().equals("MOBILE"))
			{
				result = "cellular";
			}
		}
		return result;
	}
	
	private String getDeviceId()
	{
		TelephonyManager manager = (TelephonyManager)_Context.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getDeviceId();
	}
	
	public static String getFilePath()
	{
		return _FilePath;
	}
	
	/**
	 * For "...?adtype=video&mode=7" this returns 7.
	 */
	private int getMode(String requestURL)
	{
		Uri uri = Uri.parse(requestURL);
		String modeStr = uri.getQueryParameter("mode");
		return Integer.parseInt(modeStr);
	}	

	public static Request getRequest()
	{
		return _Request;
	}

	public static String getSDKVersion()
	{
		return "2.1.0.7-34";
	}
	
	private long getTimeMS()
	{
		// Based on nanoTime, so it suits measuring durations but is not wall-clock time.
		return System.nanoTime() / 1000000;
	}
	
	public static String getUserAgent()
	{
		String brand = Build.BRAND;
		String model = Build.MODEL;
		
		// The fields are the SDK version, brand, model and OS release, joined by " : ".
		return "SydalixSDK v" + getSDKVersion() + " : " + brand + " : " + model + " : Android OS : " + Build.VERSION.RELEASE;
	}

	private void setReturnCode(int newCode)
	{
		Log.v("sydalix", "Video Download Result: " + newCode);
		_ReturnCode = newCode;
	}

	private void sortEvents()
	{
		// Sorts the request's own event list in place, in ascending order. Collections.sort is
		// stable, so events with equal order keep their parsed sequence.
		Collections.sort(_Request.getEvents(), new Comparator<Event>()
		{
	         public int compare(Event e1, Event e2) {
	        	 return e1.order < e2.order ? -1 : e1.order > e2.order ? 1 : 0;
	         }
	});
	}

	public SydalixAdPrepare(Context context, SydalixAd.Listener callback)
	{
		_ReturnCode = 0;
		_OnDownloadComplete = null;
		_IsLocalAd = false;
		_Context = context;
		_OnDownloadComplete = callback;
	}
	
	/**
	 * args[0] is the request URL. An empty body gives 204 and a failed load (null) gives 500. An
	 * unknown mode gives 500 and an empty video URL gives 204. Otherwise the events are sorted and
	 * the video is downloaded. The task always returns null, and the outcome travels in
	 * _ReturnCode to onPostExecute.
	 */
	public Void doInBackground(String... args)
	{
		try
		{
			String url = args[0];            
            
            URL requestURL = new URL(url);
            
            String data = loadDataFromURL(requestURL);
            if ("".equals(data))
            {
            	setReturnCode(204);
            }
            else if (data == null)
            {
            	setReturnCode(500);
            }
            else
            {
            	int mode = getMode(url);
            	_Request = createRequest(mode, data);
                if (_Request == null)
                {
                	setReturnCode(500);
                }
                else
                {
                	if ("".equals(_Request.getVideoURL()))
                	{
                		setReturnCode(204);
                	}
                	else
                	{
                		sortEvents();
        				downloadVideo(_Request.getVideoURL());
                	}
                }
            }
		}
		catch (MalformedURLException e)
		{
			Log.v("sydalix", "Error Parsing Request URL: ", e);
			setReturnCode(500);			
		}
		return null;
	}
    
	/**
	 * Returns null on any failure and "" for an empty body. The caller treats these differently:
	 * null becomes 500 and "" becomes 204.
	 */
	public String loadDataFromURL(URL url)
	{
		String result = null;
		try
		{
			long timeMS = getTimeMS();
			String userAgent = getUserAgent();
			String deviceId = getDeviceId();
			String connectionType = getConnectionType();
			
			Log.v("sydalix", "User Agent: " + userAgent);
			Log.v("sydalix", "Connection Type: " + connectionType);
			Log.v("sydalix", "UDID: " + deviceId);
			
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(8000);
			connection.setReadTimeout(8000);
			connection.setDoOutput(true);
			
			connection.addRequestProperty("User-Agent", userAgent);
			connection.addRequestProperty("Connection-Type", connectionType);
			connection.addRequestProperty("Sydalix-UDID", deviceId);
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			StringBuilder builder= new StringBuilder();
			String line;
			// readLine strips line endings, so the lines are joined with no separators.
			while ((line = reader.readLine()) != null)
			{
				builder.append(line);
			}
			reader.close();
			result = builder.toString();
			long delta = getTimeMS() - timeMS;
			Log.v("sydalix", "Request Download Duration MS: " + delta);
		}
		catch (MalformedURLException e)
		{
			Log.v("sydalix", "Error Downloading Request, malformed URL: " + url.toString(), e);
		}
		catch (IOException e)
		{
			Throwable cause = e.getCause();
			if (cause != null)
			{
				Log.v("sydalix", "Error Downloading Request IO Exception: " + cause.toString(), e);
			}
			else
			{
				Log.v("sydalix", "Error Downloading Request IO Exception: ", e);
			}
		}
		catch (Exception e)
		{
			Throwable cause = e.getCause();
			if (cause != null)
			{
				Log.v("sydalix", "Error Downloading Request: " + cause.toString(), e);
			}
			else
			{
				Log.v("sydalix", "Error Downloading Request: ", e);
			}
		}
		
		return result;
	}
	
	/**
	 * Always parses the stored data as XML and points both the video URL and _FilePath at the
	 * local file. It sets code 1, but the listener is told only through onPostExecute.
	 */
	public void loadFromDevice(String deviceAdData, String mediaFilePath)
	{
		XMLRequest loadedRequest = new XMLRequest(deviceAdData);
		loadedRequest.setVideoURL(mediaFilePath);
		_FilePath = mediaFilePath;
		_Request = loadedRequest;
		setReturnCode(1);
	}

	/**
	 * Runs on the UI thread after doInBackground and hands the final code to the listener given to
	 * the constructor. Nothing is reported when that listener is null.
	 */
	protected void onPostExecute(Void result) 
	{
		super.onPostExecute(result);
		if (_OnDownloadComplete != null)
		{
			_OnDownloadComplete.onAdDownloaded(_ReturnCode);
		}
	} 
}
