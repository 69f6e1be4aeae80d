/*
 * Fetches an image URL's body with a caller-supplied DefaultHttpClient, writes those bytes to a
 * private file under a given name, and later decodes that file into an ImageView, falling back to
 * ic_no_thumbnails. Each step reports failure as null or false instead of throwing IOException, so
 * callers check the result before the next step.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.welrivik.playmusictube.R;

import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Thumbnails as bytes: downloaded, decoded, and kept as files named by film id in the app's
 * internal storage.
 */
public class HandlerBitmap {

    /**
     * Returns the body of the URL, or null when the request fails or does not answer 200.
     */
    public static byte[] getByteArray(DefaultHttpClient httpClient, String url) {
        try {
            HttpResponse response = httpClient.execute(new HttpGet(url));
            // The body is read before the status is checked, so the entity of a non-200 answer is
            // consumed as well.
            byte[] bytes = EntityUtils.toByteArray(response.getEntity());
            return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ? bytes : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean saveBitmapImage(Context context, String name, byte[] bytes) {
        // Null bytes, as a failed getByteArray returns, give false without creating a file.
        if (bytes == null) {
            return false;
        }
        try {
            // MODE_PRIVATE replaces any earlier file of that name; an IOException from opening,
            // writing or closing gives false.
            FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteImage(Context context, String name) {
        // False when no file of that name existed.
        return context.deleteFile(name);
    }

    /**
     * Shows the file saved under name, or ic_no_thumbnails when there is none.
     */
    public static void setImageThumbnail(Context context, ImageView imageView, String name) {
        // decodeFile gives null both when the file is missing and when its bytes are not an image.
        Bitmap bitmap = BitmapFactory.decodeFile(context.getFileStreamPath(name).getPath());
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.ic_no_thumbnails);
        }
    }

    public static Bitmap convertBytestToBitmap(byte[] bytes) {
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
