/*
 * Main activity that hosts a GLSurfaceView and drives the native "shift" library from the render
 * thread. On the first surface change the renderer starts the native side with the APK path. Later
 * surface changes after a resume restart it in resume mode. Each frame then forwards back-button
 * and quit requests, runs update and sends both touch points. The UI thread writes touch and key
 * state into fields that the render thread reads. The static Instance and context let Keypad, Quit
 * and other callers reach this activity.
 */
package com.belsavio.shiftlite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.flurry.android.FlurryAgent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Shift extends Activity
{
	public Shift()
	{
		// Every construction overwrites the static Instance that other classes use to reach this
		// activity.
		Instance = this;
	}

	public boolean hasToUpdate()
	{
		// Reads the static flag that Quit's lifecycle methods and first initialization set to
		// true.
		return mustUpdate;
	}

	public void returnPseudo(String pseudo)
	{
		sendPseudo(pseudo);
	}

	static public void setMustUpdate(boolean value)
	{
		mustUpdate = value;
	}


	static public void setMustQuit()
	{
		mustQuit = true;
	}

	static public void openRateLink()
	{
		// Opens the store page through an ACTION_VIEW intent, started from the current Instance.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.belsavio.shiftlite"));
		Shift.Instance.startActivity(browserIntent);
	}

	static public void openBuyLink()
	{
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.belsavio.shift"));
		Shift.Instance.startActivity(browserIntent);
	}

	static public void showQuitPage()
	{
		// Swaps the GL view for the quit layout on Instance. Android requires this call on the UI
		// thread.
		Instance.setContentView(
		    R.layout.quit
		);
	}

	public static Shift Instance;
	public GLSurfaceView glSurfaceView;
	private MojitoRenderer renderer;
	private boolean itIsInitialized;
	private boolean itMustResume;
	static boolean mustUpdate;
	private float mouseX;
	private float mouseY;
	private boolean mouseIsPressed;


	private float mouse2X;
	private float mouse2Y;
	private boolean mouse2IsPressed;

	/**
	 * Display height minus surface height. For example, 800 − 762 = 38. It is computed on first
	 * initialization.
	 */
	private int topBarHeight;
	static boolean mustQuit;
	static boolean backButtonWasPressed;
	private static final int SYDALIX_REQUEST_CODE = 0xBEEF;


	static MediaPlayer loopSound, dieSound, activSound;
	public static Context context;

	// A stopped player must be prepared again before it can start.
	static private void prepareAgain(MediaPlayer sound)
	{
		try
		{
			sound.prepare();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * A stopped MediaPlayer cannot start again until it is prepared, so each stop is followed by
	 * prepareAgain.
	 */
	static public void stopDieSound()
	{
		dieSound.stop();
		prepareAgain(dieSound);
	}

	static public void playDieSound()
	{


		// A sound that is already playing is left alone, so repeated calls do not restart it.
		if (!dieSound.isPlaying())
		{
			try
			{
				dieSound.start();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}


	static public void stopActivationSound()
	{
		activSound.stop();
		prepareAgain(activSound);
	}

	static public void playActivationSound()
	{

		if (!activSound.isPlaying())
		{
			try
			{
				activSound.start();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	static public void stopLoopSound()
	{
		loopSound.stop();
		prepareAgain(loopSound);

	}


	static public void playLoopSound()
	{

		if (!loopSound.isPlaying())
		{
			try
			{
				loopSound.setLooping(true);
				loopSound.start();

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		savedState = savedInstanceState;

		glSurfaceView = new GLSurfaceView(this);
		// The renderer's constructor sets Shift.context. That must happen before the
		// MediaPlayer.create calls below use context.
		renderer = new MojitoRenderer(this);
		glSurfaceView.setRenderer(renderer);
		setContentView(glSurfaceView);
		itIsInitialized = false;
		itMustResume = false;

		setVolumeControlStream(AudioManager.STREAM_SYSTEM);
		loopSound = MediaPlayer.create(context, R.raw.shift_music);
		loopSound.setLooping(true);
		dieSound = MediaPlayer.create(context, R.raw.die_mp3);
		activSound = MediaPlayer.create(context, R.raw.activation);

		SydalixManager.launch();
		SydalixManager.Instance.downloadAd();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		itMustResume = true;
		glSurfaceView.onResume();
		// The music is muted in onPause and restored to half volume here, rather than stopped and
		// restarted.
		loopSound.setVolume(0.5f, 0.5f);
	}

	@Override
	protected void onPause()
	{

		super.onPause();
		glSurfaceView.onPause();
		loopSound.setVolume(0.0f, 0.0f);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		// Masking drops the pointer-index bits, so secondary-pointer actions match the cases
		// below.
		switch (e.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			{
				int index = e.findPointerIndex(e.getPointerId(0));
				mouseX = e.getX(index);
				mouseY = e.getY(index);
				mouseIsPressed = true;
			}
			return true;
		case MotionEvent.ACTION_UP:
			{
				mouseIsPressed = false;
				return true;
			}
		case MotionEvent.ACTION_MOVE:
			{
				int index = e.findPointerIndex(e.getPointerId(0));
				// While a second finger is down, moves do not update the primary position.
				if (mouse2IsPressed == false)
				{
					mouseX = e.getX(index);
					mouseY = e.getY(index);
				}
			}
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
			{
				// The pointer index comes from the action's high bits. For example, action 0x0105
				// gives index 1.
				int index = (e.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

				mouse2X = e.getX(index);
				mouse2Y = e.getY(index);
				mouse2IsPressed = true;
			}
			return true;
		case MotionEvent.ACTION_POINTER_UP:
			{
				mouse2IsPressed = false;
				return true;
			}
		default:
			// Other actions, such as cancel, clear only the second pointer. mouseIsPressed keeps
			// its value.
			mouse2IsPressed = false;
			return super.onTouchEvent(e);
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle restoredInstanceState) {
		super.onRestoreInstanceState(restoredInstanceState);
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onPostResume() {
		super.onPostResume();
	}

	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent Event)
	{

		switch (Event.getAction())
		{
		case KeyEvent.ACTION_DOWN:
			switch (KeyCode)
			{
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_BACK:
				// Menu and back only set a flag. The render thread calls native backButtonPressed
				// on its next frame.
				Shift.backButtonWasPressed = true;
				return true;
			case KeyEvent.KEYCODE_HOME:
				{
					stop();
				}
				return true;

			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				return super.onKeyDown(KeyCode, Event);


			default:
				// All other keys are consumed so they do not reach default handling. Only volume
				// keys are passed on.
				return true;
			}

		}
		return false;
	}

	native static public void start(int width, int height, String pathToApk, boolean justResume);

	native static public void stop();

	native static public void update();

	native static public void updateCursor(float x, float y, boolean inputDown);

	native static public void updateCursor2(float x, float y, boolean input2Down);

	native static public void backButtonPressed();

	native static public void deviceIsMultiTouch();

	native static public void sendPseudo(String text);

	static //Load the .so
	{
		// Loads the library when the class is initialized, so the native methods above are linked
		// before any call.
		System.loadLibrary("shift");
	}

	private Bundle savedState;

	private class MojitoRenderer implements GLSurfaceView.Renderer {

		public MojitoRenderer(Context context)
		{
			Shift.context = context;
		}

		public void onSurfaceCreated(GL10 gl, EGLConfig config)
		{
		}

		public void onSurfaceChanged(GL10 gl, int width, int height)
		{

			// The first surface change after onCreate initializes. itMustResume is not cleared in
			// this branch, so the first later surface change also takes the resume path.
			if (itIsInitialized == false)
			{
				//Get the path to the APK
				PackageManager packMgmr = Shift.context.getPackageManager();
				ApplicationInfo applicationInfo;
				try {
					applicationInfo = packMgmr.getApplicationInfo("com.belsavio.shiftlite", 0);
				} catch (final PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					throw new RuntimeException("Unable to locate assets, aborting...");
				}
				final String apkFilePath = applicationInfo.sourceDir;



				topBarHeight = Shift.this.getWindowManager().getDefaultDisplay().getHeight() - Shift.this.glSurfaceView.getHeight();

				//Initialization Call
				start(width, height, apkFilePath, false);

				//Flurry Init
				FlurryAgent.onStartSession(Shift.context, "YOUR_FLURRY_API_KEY");

				final FeatureInfo[] info = packMgmr.getSystemAvailableFeatures();
				for (int i = 0; i < info.length; ++i)
				{
					// Multi-touch support is found by a text match on each feature's description.
					if (info[i].toString().contains("android.hardware.touchscreen.multitouch"))
					{
						deviceIsMultiTouch();
					}
				}

				//Set initialized to true
				itIsInitialized = true;
				// Tells hasToUpdate callers that the native side has started.
				Shift.mustUpdate = true;
			}
			else
			{
				if (itMustResume == true)
				{

					//Resume call after the GL context is reset
					start(width, height, "", true);

					//Restore the GL state since the context is reset
					gl.glEnable(GL10.GL_TEXTURE_2D);
					gl.glLoadIdentity();


					itMustResume = false;
				}
			}
		}

		public void onDrawFrame(GL10 gl)
		{

			// Back takes priority. If back and quit are both pending, quit waits until the next
			// frame.
			if(backButtonWasPressed == true)
			{
				backButtonPressed();
				backButtonWasPressed = false;
			}
			else if(mustQuit)
			{
				FlurryAgent.onEndSession(Shift.context);
				// mustQuit is not cleared here, so stop runs on every frame while it stays set.
				stop();
			}

			SydalixManager.Instance.check();

			//Process one frame
			update();

			//Update mouse
			updateCursor(mouseX, mouseY, mouseIsPressed);
			// The cursor state is sent after update, so input from the UI thread reaches the
			// native side at the end of each frame.
			updateCursor2(mouse2X, mouse2Y,mouse2IsPressed);
		}

	}


	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only the ad request code is handled. Keypad and Quit use code 0, so their results pass
		// through with no effect.
		switch (requestCode) {
		case SYDALIX_REQUEST_CODE:
			{
				Log.v("SYDALIX_MANAGER", "Ad Finito.\n");
				// Resumes GL rendering and marks the ad inactive once the ad activity returns.
				glSurfaceView.onResume();
				SydalixManager.Instance.AdIsActive = false;
			}
		}
	}

}
