/*
 * Lets the player type a name and hands it to the game. launch() starts this activity on Shift's
 * UI thread. onCreate stores the Wi-Fi state and MAC address in static fields, then sets a
 * listener so that Enter saves the text in the static pseudo, passes it to Shift.returnPseudo and
 * closes the screen. The static high-score helpers send GET-style query URLs by POST and return
 * the reply body, or "" on any failure. The Wi-Fi statics stay unset until a Keypad has been
 * created.
 */
package com.belsavio.shiftlite;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class Keypad extends Activity {
	private EditText pseudoTextBox;
	public Keypad()
	{
		// Every construction overwrites the static Instance, so it always refers to the most
		// recently created Keypad.
		Instance = this;
	};
	public static Keypad Instance;
	
	static String pseudo;
	static String macAddress;
	static WifiManager wifi;
	static boolean IsWifiConnected;
	static WifiInfo wifiInfo;
	static Intent intent;
	static String highScoresURL = "http://highscores.example/index.php";
	static public void launch()
	{
		// Starts the activity from Shift.Instance's UI thread, so callers on other threads can use
		// this. It requires Shift.Instance to be set.
		Shift.Instance.runOnUiThread(
			new KeypadRun()
		);
	}
	
	public static class KeypadRun implements Runnable
	{
		public void run()
		{
			try
			{
				Intent intent = new Intent(Shift.Instance, Keypad.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Request code 0 is not handled in Shift.onActivityResult, so the result of this
				// activity is ignored there.
				Shift.Instance.startActivityForResult(intent, 0);
			}
			catch(ActivityNotFoundException e)
			{
				// Failures are only logged, so the keypad simply does not appear.
				Log.e("KEYPAD",  "ActivityNotFoundException exception");	
			}
			catch (Exception e) {
				Log.e("KEYPAD", "Unknown exception");
			}	
		}
	}
	
	/**
	 * For example, level 3 and start 20 give "...index.php?level=3&start_index=20", sent as a POST
	 * with an empty body. BasicResponseHandler throws on a non-2xx status, so that case also ends
	 * in the catch and returns "".
	 */
	public static String requestHighScores(int level_index, int starting_index_integer)
	{
		String result_string = "";
		try
		{			
			//Request Scores
			String url_post = highScoresURL + "?level=" + level_index + "&start_index="+starting_index_integer;
			// A new client is made on each call, and the call blocks the calling thread until the
			// server answers.
			HttpClient http_client= new DefaultHttpClient();
			HttpPost http_post = new HttpPost(url_post);
			
			HttpResponse response  = http_client.execute(http_post);
			BasicResponseHandler myHandler = new BasicResponseHandler();
			result_string = myHandler.handleResponse(response);
		}
		catch (Exception e)
		{
			//Return an empty string on failure
			Log.e("HTTP REQUEST", e.getMessage());
		}
		
		return result_string;
	}
	
	public static String postHighScores(String level_index, String train_arrived_count, String pseudo, String mac_addr, String result)
	{
		
		String result_string = "";
		try
		{
			//Setup Post
			String query = URLEncoder.encode(pseudo, "UTF-8");
			String url = highScoresURL + "?level=" + level_index + "&train_arrived=" + train_arrived_count + "&player_name="+query+"&player_identifier="+mac_addr+"&trash="+result;
			HttpClient http_client= new DefaultHttpClient();
			HttpPost http_post = new HttpPost(url);
			
			HttpResponse response  = http_client.execute(http_post);
			BasicResponseHandler myHandler = new BasicResponseHandler();
			result_string = myHandler.handleResponse(response);
		}
		catch (Exception e)
		{
			//Return an empty string on failure
			Log.e("HTTP REQUEST", e.getMessage());
		}
		
		return result_string;
	}

	public static String GetMacAddress()
	{
		// Stays null until setIsConnected has run in onCreate.
		return macAddress;
	}
	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
	}
	
	@Override 
	public void onCreate(Bundle savedInstanceState) 
	{ 
	
		super.onCreate(savedInstanceState);
		// Runs before the layout is inflated, so the static Wi-Fi values are set even if inflation
		// throws.
		setIsConnected();
		try
		{
			setContentView(R.layout.keypad);
			initControls();
		}
		catch (Exception e)
		{
			Log.e("ERROR", e.getMessage());
		}
		
		
	}
	public void setIsConnected()
	{
		
		WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		wifiInfo = wifi.getConnectionInfo();
		macAddress = wifiInfo.getMacAddress();
		// The flag only shows whether the Wi-Fi radio is enabled. It does not check whether a
		// network is joined.
		if(wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED)
		{
			IsWifiConnected = true;
		}
		else
		{
			IsWifiConnected = false;
		}
	}
	
	public static boolean getIsConnected()
	{
		return IsWifiConnected;
	}

	public void initControls()
    {
		          
        pseudoTextBox = findViewById(R.id.pseudoTextBox);
        // Seeds pseudo from the box's starting text, so getPseudo has a value before Enter is
        // pressed.
        setPseudo(pseudoTextBox.getText().toString());
        
        
        pseudoTextBox.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter counts, so one press submits once rather than twice.
				if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
				{
					setPseudo(pseudoTextBox.getText().toString());
			        validatePseudo();
				}
							
				// Returning false lets the EditText handle the key as well.
				return false;
			}
		});        
    }
	
	public static String getPseudo()
	{
		return pseudo;
	}
	
	public void setPseudo(String s)
	{
		pseudo = s;
	}
	
	public void validatePseudo()
	{
			
		// Shift forwards the name to native sendPseudo. This screen then closes and control goes
		// back to the game.
		Shift.Instance.returnPseudo(pseudo);
		finish();
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}

}
