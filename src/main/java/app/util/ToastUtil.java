/*
 * Shows toasts with a custom background drawable and white message text; the two methods differ
 * only in LENGTH_LONG versus LENGTH_SHORT.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daltefen.inurse.R;

public class ToastUtil {

    public static void showLong(Context context, String text) {

            Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            View view = toast.getView();
            view.setBackgroundResource(R.drawable.custom_toast_view);
            // The text view is looked up by the platform id android.R.id.message inside the view
            // that makeText supplies, so that view must be present.
            TextView message = view.findViewById(android.R.id.message);
            message.setTextColor(context.getResources().getColor(R.color.white));
            toast.show();

    }

    public static void showShort(Context context, String text) {

            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            View view = toast.getView();
            view.setBackgroundResource(R.drawable.custom_toast_view);
            TextView message = view.findViewById(android.R.id.message);
            message.setTextColor(context.getResources().getColor(R.color.white));
            toast.show();


    }

}
