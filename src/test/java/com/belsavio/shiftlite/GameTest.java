/*
 * Base for the Shift tests. Each test's setup points the ad SDK's HTTP traffic and the score URL
 * at one StandInServer, which is kept for the whole run. launch() then builds the activity, swaps
 * in a GLView, and drives the renderer by hand with a GL10 whose every call does nothing. frame()
 * clears the log and draws once, so a test reads exactly what the engine was told during that
 * frame under the tag shift. Calls go in this order: setUpHost, then launch, then frame or idle.
 */
package com.belsavio.shiftlite;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

// Launches Shift as Robolectric's host does, and does the host's part that Robolectric leaves
// to its caller: media info, a multi-touch device, a Wi-Fi network, and the GL thread's calls.
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest
{
	/**
	 * Created on the first setup only, so its port and stored scores last across tests; holdAd
	 * replaces the ad each time.
	 */
	static StandInServer server;
	/**
	 * Every GL call on this proxy returns null and draws nothing.
	 */
	static final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] { GL10.class }, (proxy, method, args) -> null);
	ActivityController<Shift> controller;
	Shift shift;
	GLSurfaceView.Renderer renderer;
	GLView glView;

	// Robolectric's GL view keeps nothing of its pauses; this one keeps whether it is paused.
	static class GLView extends GLSurfaceView
	{
		boolean paused;

		GLView(Context context)
		{
			super(context);
		}

		@Override
		public void onPause()
		{
			paused = true;
		}

		@Override
		public void onResume()
		{
			paused = false;
		}
	}

	@Before
	public void setUpHost() throws Exception
	{
		if (server == null)
			server = new StandInServer();
		// Default ad for every test: skippable, with one start event whose click URL is empty;
		// tests that need another ad call holdAd before launch.
		server.holdAd("video".getBytes(), true, new String[] { "start", "1", "Watch", "", "http://127.0.0.1/start" });
		// A JVM-wide HTTP proxy sends the SDK's requests to the local server whatever host they
		// name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getPort());
		Keypad.highScoresURL = "http://127.0.0.1:" + server.getPort() + "/index.php";
		// Static state survives between tests, so the quit flag is reset here.
		Shift.mustQuit = false;
		// Background tasks run at once on the calling thread; their results still wait on the main
		// looper until idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Every media source reports a 1000 ms length and no preparation delay, so the
		// MediaPlayers can be prepared.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

		Application application = RuntimeEnvironment.getApplication();
		FeatureInfo multiTouch = new FeatureInfo();
		multiTouch.name = "android.hardware.touchscreen.multitouch";
		shadowOf(application.getPackageManager()).addSystemAvailableFeature(multiTouch);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
		// newInstance leaves the type name unset; the field is written directly so the network
		// reads as WIFI.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	void launch()
	{
		controller = Robolectric.buildActivity(Shift.class).setup();
		shift = controller.get();
		// Set after setup, so later pause and resume calls reach this GLView and record into
		// paused.
		shift.glSurfaceView = glView = new GLView(shift);
		renderer = ReflectionHelpers.getField(shift, "renderer");
		// A 480 by 800 surface, which the tests expect in the engine's start line.
		renderer.onSurfaceChanged(gl, 480, 800);
		// Delivers main-looper work that launch posted, such as the ad download's result.
		idle();
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	// One frame as the GL thread draws it; returns what the engine was told.
	List<String> frame()
	{
		ShadowLog.clear();
		renderer.onDrawFrame(gl);
		return logs("shift");
	}

	/**
	 * Returns the messages logged under the tag, in logging order.
	 */
	static List<String> logs(String tag)
	{
		List<String> result = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			result.add(item.msg);
		return result;
	}
}
