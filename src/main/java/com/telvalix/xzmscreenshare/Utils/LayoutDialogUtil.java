/*
 * Builds AlertDialogs in code. One is a confirm dialog whose buttons report true or false to a
 * listener. The other shows a QR code image for a URL above the URL as text. Both need a context
 * that can show dialogs, normally an activity.
 */
package com.telvalix.xzmscreenshare.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZxindSDK.ZxingSdk;

public class LayoutDialogUtil {
    private static final LayoutDialogUtil ourInstance = new LayoutDialogUtil();

    public static LayoutDialogUtil getInstance() {
        return ourInstance;
    }

    public interface OnResultClickListener {
        void result(boolean isOK);
    }

    /**
     * A confirm dialog: the OK button gives true, the cancel button false.
     */
    public static void showSureDialog(Context context, boolean cancelable, String title, String message, boolean showCancel, boolean showOK, String cancelText, String okText, final OnResultClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable);
        // With showCancel and showOK both false the dialog has no buttons and closes only by back
        // or an outside touch, and only when cancelable is true; cancelling that way never calls
        // the listener.
        if (showCancel) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.result(false);
                }
            });
        }
        if (showOK) {
            // AlertDialog dismisses on any button click, so either button both reports and closes
            // the dialog.
            builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.result(true);
                }
            });
        }
        builder.show();
    }

    /**
     * A dialog with the QR code of url and the url as text.
     */
    public void showZxing(Context context, String title, String path, String url, boolean cancelable) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView img = new ImageView(context);
        img.setImageBitmap(ZxingSdk.createQRCode(url, 500, null));
        TextView text = new TextView(context);
        text.setText(url);
        layout.addView(img);
        layout.addView(text);
        // A null listener on OK means the button only dismisses the dialog.
        new AlertDialog.Builder(context).setTitle(title).setView(layout).setCancelable(cancelable).setPositiveButton("确定", null).show();
    }
}
