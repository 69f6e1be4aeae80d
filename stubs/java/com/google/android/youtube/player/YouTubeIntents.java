/*
 * Stand-in for YouTubeIntents of the YouTube Android Player library, which no package registry
 * serves. It builds plain ACTION_VIEW intents on a video's or playlist's YouTube address for the
 * YouTube app, and asks the package manager whether that app is installed.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class YouTubeIntents {

	static final String YOUTUBE_PACKAGE = "com.google.android.youtube";
	public static final String EXTRA_FULLSCREEN = "force_fullscreen";
	public static final String EXTRA_FINISH_ON_END = "finish_on_ended";

	private YouTubeIntents() {
	}

	public static boolean isYouTubeInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(YOUTUBE_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static Intent createPlayVideoIntentWithOptions(Context context, String videoId,
			boolean fullscreen, boolean finishOnEnd) {
		return viewIntent("https://www.youtube.com/watch?v=" + Uri.encode(videoId))
				.putExtra(EXTRA_FULLSCREEN, fullscreen)
				.putExtra(EXTRA_FINISH_ON_END, finishOnEnd);
	}

	public static Intent createPlayPlaylistIntent(Context context, String playlistId) {
		return viewIntent("https://www.youtube.com/playlist?list=" + Uri.encode(playlistId));
	}

	private static Intent viewIntent(String address) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(address)).setPackage(YOUTUBE_PACKAGE);
	}
}
