/*
 * Plain holder for one video's id, title, thumbnail URL and thumbnail bytes, with no checks on any
 * value.
 */
package databases;

public class YouTubeInfor {

    private String filmId;
    private String filmTitle;
    private String urlThumbnail;
    private byte[] streamThumbnail;

    public String getFilmId() {
        return filmId;
    }

    public void setFilmId(String filmId) {
        this.filmId = filmId;
    }

    public String getFilmTitle() {
        return filmTitle;
    }

    public void setFilmTitle(String filmName) {
        this.filmTitle = filmName;
    }

    public String getUrlThumbnail() {
        return urlThumbnail;
    }

    public void setUrlThumbnail(String urlThumbnail) {
        this.urlThumbnail = urlThumbnail;
    }

    public byte[] getStreamThumbnail() {
        return streamThumbnail;
    }

    public void setStreamThumbnail(byte[] streamThumbnail) {
        // Stores the caller's array itself, so later changes to that array show through the
        // getter.
        this.streamThumbnail = streamThumbnail;
    }
}
