/*
 * Builds and shows AlertDialogs from optional texts and listeners, keeping the last one in a
 * static field; showSimpleDialog is the two-button shortcut that passes null for the neutral
 * button and the extra listeners.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.WindowManager;

/**
 * app公用dialog
 */
public class DialogUtils {

    /**
     * Overwritten on each showDialog call, so it only refers to the most recently shown dialog.
     */
    public static AlertDialog dialog;

    /**
     * 通用dialog
     */
    public static AlertDialog showDialog(final Context context,
                                         String title,
                                         String content,
                                         String positiveText,
                                         DialogInterface.OnClickListener positiveClickListener,
                                         String neutralText,
                                         DialogInterface.OnClickListener neutralClickListener,
                                         String negativeText,
                                         DialogInterface.OnClickListener negativeClickListener,
                                         DialogInterface.OnShowListener showListener,
                                         boolean setOnCancelListener,
                                         DialogInterface.OnCancelListener onCancelListener,
                                         DialogInterface.OnDismissListener onDismissListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Each null text skips its part, so a null title, message or button label leaves that
        // piece out of the dialog.
        if (title != null) {
            builder.setTitle(title);
        }
        if (content != null) {
            builder.setMessage(content);
        }
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveClickListener);
        }
        if (neutralText != null) {
            builder.setNeutralButton(neutralText, neutralClickListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeClickListener);
        }
        builder.setCancelable(true);

        // The cancel listener is only attached when the flag is true; showSimpleDialog passes true
        // with a null listener.
        if (setOnCancelListener) {
            builder.setOnCancelListener(onCancelListener);
        }

        dialog = builder.create();

        //不是Activity上下文时显示为系统弹窗类型
        if (!(context instanceof Activity)) {
            // A Context that is not an Activity, such as the application Context, has no activity
            // window, so the window type is switched to a system alert.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        dialog.setOnDismissListener(onDismissListener);
        dialog.setOnShowListener(showListener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        //修改取消按钮颜色
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#CACACA"));
        // Called after show, this overrides the builder's setCancelable(true), so the shown dialog
        // can't be dismissed with back; together with the touch-outside setting, only the buttons
        // close it.
        dialog.setCancelable(false);

        return dialog;
    }

    public static AlertDialog showSimpleDialog(final Context context,
                                               String title,
                                               String content,
                                               String positiveText,
                                               DialogInterface.OnClickListener positiveClickListener,
                                               String negativeText,
                                               DialogInterface.OnClickListener negativeClickListener) {

        return showDialog(context, title, content, positiveText, positiveClickListener, null, null, negativeText, negativeClickListener, null, true, null, null);

    }
}
