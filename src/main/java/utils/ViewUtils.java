/*
 * Shows a short message as a toast in the centre of the screen, drawn with the custom toast_layout
 * instead of the default toast view.
 */
package utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welrivik.playmusictube.R;

public class ViewUtils {

    public static void showToast(Context context, String strMessage) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout gets no parameters from a root view.
        View layout = inflater.inflate(R.layout.toast_layout, null);

        // set a message
        TextView txtMessage = (TextView) layout.findViewById(R.id.txtMessage);
        txtMessage.setText(strMessage);

        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Zero x and y offsets keep the toast exactly centred.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
