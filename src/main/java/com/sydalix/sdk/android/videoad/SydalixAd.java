/*
 * Static entry points for video ads. Initialize must run first: it stores the context and URL that
 * DownloadAd later passes to a new SydalixAdPrepare task. ShowAd then opens the file at
 * SydalixAdPrepare.getFilePath() as an mp4 in any viewer, for a result under the given request
 * code.
 */
package com.sydalix.sdk.android.videoad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class SydalixAd
{
	public interface Listener
	{
		public void onAdDownloaded(int returnCode);
	}

	static Context _Context;
	static String _URL;

	public static void Initialize(Context context, String url)
	{
		_Context = context;
		_URL = url;
	}

	public static void DownloadAd(Listener listener)
	{
		new SydalixAdPrepare(_Context, listener).execute(_URL);
	}

	public static void ShowAd(Activity activity, int requestCode)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(SydalixAdPrepare.getFilePath())), "video/mp4");
		activity.startActivityForResult(intent, requestCode);
	}
}
