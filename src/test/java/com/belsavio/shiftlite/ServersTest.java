/*
 * Tests the ad and high-score paths against StandInServer: the ad fetched at launch and shown for
 * a result, an ad read as XML or from a file on the device, no ad, retries against a refused port,
 * and posting and listing scores.
 */
package com.belsavio.shiftlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.sydalix.sdk.android.videoad.Event;
import com.sydalix.sdk.android.videoad.JSONRequest;
import com.sydalix.sdk.android.videoad.SydalixAd;
import com.sydalix.sdk.android.videoad.SydalixAdPrepare;
import com.sydalix.sdk.android.videoad.XMLRequest;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class ServersTest extends GameTest
{
	/**
	 * Binds any free port and closes it at once, so connections to it are very likely refused.
	 */
	static int closedPort() throws Exception
	{
		try (ServerSocket socket = new ServerSocket(0))
		{
			return socket.getLocalPort();
		}
	}

	/**
	 * Events are served end first (order 2, then order 1), so this checks that start now comes
	 * first.
	 */
	static void assertSortedEvents(List<Event> events)
	{
		assertEquals(2, events.size());
		assertEquals("start", events.get(0).type);
		assertEquals("http://127.0.0.1/end", events.get(1).eventURL);
	}

	@Test
	public void adIsDownloadedAtStartThenShownForResult() throws Exception
	{
		server.holdAd("movie".getBytes(), true, new String[] { "end", "2", "Bye", "", "http://127.0.0.1/end" }, new String[] { "start", "1", "Hi", "http://127.0.0.1/click", "http://127.0.0.1/start" });
		launch();
		SydalixManager ads = SydalixManager.Instance;
		assertTrue(ads.isReady());
		// The downloaded file holds exactly the bytes the server sent.
		assertArrayEquals("movie".getBytes(), Files.readAllBytes(new File(SydalixAdPrepare.getFilePath()).toPath()));
		assertSortedEvents(SydalixAdPrepare.getRequest().getEvents());

		// With activity checking on, an intent that no activity handles fails to start, so this
		// show is dropped and neither the ad nor the pause stays on.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		SydalixManager.setMustShow();
		frame();
		assertFalse(ads.isActive() || glView.paused);

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		SydalixManager.setMustShow();
		frame();
		ShadowActivity.IntentForResult player = shadowOf(shift).getNextStartedActivityForResult();
		// 0xBEEF is the request code the game passes to ShowAd.
		assertEquals(0xBEEF, player.requestCode);
		assertEquals("video/mp4", player.intent.getType());
		// Showing uses up the downloaded ad and pauses the GL view until the player returns.
		assertTrue(ads.isActive() && !ads.isReady() && glView.paused);
		// Returning a result ends the ad and resumes the GL view.
		shadowOf(shift).receiveResult(player.intent, Activity.RESULT_OK, null);
		assertFalse(ads.isActive() || glView.paused);

		SydalixAdPrepare.clearCache(shift);
		assertFalse(new File(SydalixAdPrepare.getFilePath()).exists());
	}

	@Test
	public void adIsReadAsXmlAndFromTheDevice()
	{
		server.holdAd("clip".getBytes(), false, new String[] { "end", "2", "Bye", "", "http://127.0.0.1/end" }, new String[] { "start", "1", "Hi", "", "" });
		launch();
		// The request goes through the proxy to the local server, and mode=6 makes it answer in
		// XML.
		SydalixAd.Initialize(shift, "http://android-sdk.sydalix.com/tap/ad/Ad?adtype=video&mode=6");
		SydalixManager.setMustDownload();
		// The frame starts the download; idle() then delivers its result.
		frame();
		idle();
		assertTrue(SydalixAdPrepare.getRequest() instanceof XMLRequest);
		assertSortedEvents(SydalixAdPrepare.getRequest().getEvents());
		assertTrue(SydalixManager.Instance.isReady());

		// The given path becomes both the file path and the video URL, and the XML supplies the
		// events.
		new SydalixAdPrepare(shift, null).loadFromDevice("<ad><links><url>x</url></links><events><event><type>start</type><order>1</order></event></events></ad>", "/sdcard/ad.mp4");
		assertEquals("/sdcard/ad.mp4", SydalixAdPrepare.getFilePath());
		assertEquals("/sdcard/ad.mp4", SydalixAdPrepare.getRequest().getVideoURL());
		assertEquals("start", SydalixAdPrepare.getRequest().getEvents().get(0).type);
	}

	@Test
	public void noAdLeavesItNotReadyAndAFailingServerIsTriedThreeTimesMore() throws Exception
	{
		// An empty body means no ad; that counts as an answer, so nothing is retried.
		server.holdAd(null, false);
		launch();
		assertFalse(SydalixManager.Instance.isReady());
		assertEquals(0, SydalixManager.Instance._RetryCount);

		// Every request now fails to connect, so launch ends after three retries.
		System.setProperty("http.proxyPort", "" + closedPort());
		launch();
		assertFalse(SydalixManager.Instance.isReady());
		assertEquals(3, SydalixManager.Instance._RetryCount);

		// A response with no ad gives no events and is not marked compatible with android.
		JSONRequest noAd = new JSONRequest("{\"sessionId\": 1}");
		assertTrue(noAd.getEvents().isEmpty());
		assertFalse(noAd.testCompatibility("android"));
	}

	@Test
	public void highScoresArePostedAndListedBestFirst() throws Exception
	{
		// The answer is the rank in the level: 5 is first in an empty level, then 9 beats 5, so
		// Bob is also first.
		assertEquals("1", Keypad.postHighScores("4", "5", "Ann Lee", "0a:1b", "x"));
		assertEquals("1", Keypad.postHighScores("4", "9", "Bob", "0c:1d", "y"));
		// Each line is name, space, trains, best first; start index 1 skips the top entry.
		assertEquals("Bob 9\nAnn Lee 5\n", Keypad.requestHighScores(4, 0));
		assertEquals("Ann Lee 5\n", Keypad.requestHighScores(4, 1));

		Keypad.highScoresURL = "http://127.0.0.1:" + closedPort() + "/index.php";
		// When the server can't be reached, both calls give an empty string.
		assertEquals("", Keypad.postHighScores("4", "7", "Cy", "0e:1f", "z"));
		assertEquals("", Keypad.requestHighScores(4, 0));
	}
}
