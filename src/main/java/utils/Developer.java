package utils;

/**
 * All attribute of this file is for develop.
 */

public class Developer {

    /**
     * Development values, kept together so they change in one place.
     */
    public static final String API_KEY = "YOUR_API_KEY";
    public static final String YOUTUBE_CHANEL_ID = "YOUR_YOUTUBE_CHANNEL_ID";
}
