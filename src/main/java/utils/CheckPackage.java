package utils;

import android.content.Context;

import com.google.android.youtube.player.YouTubeIntents;

public class CheckPackage {

    /**
     * Lets callers confirm YouTube is present before launching its intents.
     */
    public static boolean checkYouTubeApplication(Context ctx) {
        // Get whether YouTube is installed on the device
        return YouTubeIntents.isYouTubeInstalled(ctx);
    }
}
