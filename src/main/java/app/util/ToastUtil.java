package app.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daltefen.inurse.R;

public class ToastUtil {

    /**
     * Both methods style the default toast view the same way, with a custom background and white
     * text. Only the duration differs.
     */
    public static void showLong(Context mContext, String text) {

            Toast toast = Toast.makeText(mContext, text, Toast.LENGTH_LONG);
            View view1 = toast.getView();
            view1.setBackgroundResource(R.drawable.custom_toast_view);
            TextView message = view1.findViewById(android.R.id.message);
            message.setTextColor(mContext.getResources().getColor(R.color.white));
            toast.show();

    }

    public static void showShort(Context mContext, String text) {

            Toast toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
            View view = toast.getView();
            view.setBackgroundResource(R.drawable.custom_toast_view);
            TextView message = view.findViewById(android.R.id.message);
            message.setTextColor(mContext.getResources().getColor(R.color.white));
            toast.show();


    }

}
