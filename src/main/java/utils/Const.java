/*
 * Shared string constants. Most are key names whose value equals their own name. There is also a
 * no-connection message, plus a playlist id and display name for each of the new and top film
 * lists.
 */
package utils;

public class Const {

    public static final String MISS_NET_WORK = "MISS_NET_WORK";
    public static final String NOTIFY_NOT_INTERNET = "No Internet connection.";
    public static final String YOUTUBE_INFO_OBJECT = "YOUTUBE_INFO_OBJECT";
    public static final String FILM_TITLE = "FILM_TITLE";
    public static final String URL_THUMBNAIL = "URL_THUMBNAIL";
    public static final String STREAM_THUMBNAIL = "STREAM_THUMBNAIL";
    public static final String UPDATE_DATA = "UPDATE_DATA";
    public static final String REFRESH_FAVORITE = "REFRESH_FAVORITE";
    public static final String NEW_FILM_ID = "YOUR_PLAYLIST_ID";
    public static final String NEW_FILM_PLAYLIST_NAME = "NEW FILM";
    public static final String FILM_ID = "FILM_ID";
    /**
     * Holds the same string as NEW_FILM_ID, so as written both lists use one playlist id.
     */
    public static final String TOP_FILM_ID = "YOUR_PLAYLIST_ID";
    public static final String TOP_FILM_PLAYLIST_NAME = "TOP VIEW";
}
