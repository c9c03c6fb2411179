// Stand-in for the maker's view library: dialogs, popups, share screens and a licence check that always refuses.
package com.youyi.yyviewsdklibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.youyi.yyviewsdklibrary.Dialog.core.BasePopupView;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnInputConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;

public class YYSDK {
    private static final YYSDK INSTANCE = new YYSDK();

    public static YYSDK getInstance() {
        return INSTANCE;
    }

    // The maker's signature check cannot be reproduced: the stand-in always refuses.
    public boolean isRightSign(SignEnum e) {
        return false;
    }

    public void showPopup(Context context, final String[] items, int[] icons, View anchor, final OnSelectListener l) {
        PopupMenu menu = new PopupMenu(context, anchor);
        for (int i = 0; i < items.length; i++) {
            menu.getMenu().add(0, i, i, items[i]);
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int i = item.getItemId();
                l.onSelect(i, items[i]);
                return true;
            }
        });
        menu.show();
    }

    public void showBottomListMenu(Context context, String title, final String[] items, final OnSelectListener l) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        l.onSelect(which, items[which]);
                    }
                })
                .show();
    }

    public void showBigImg(Context context, ImageView anchor, String path, boolean b) {
        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        image.setImageBitmap(BitmapFactory.decodeFile(path));
        new AlertDialog.Builder(context).setView(image).show();
    }

    public void showEdit(Context context, String title, String hint, String value, final OnInputConfirmListener l) {
        final EditText edit = new EditText(context);
        edit.setHint(hint);
        edit.setText(value);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(edit)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        l.onConfirm(edit.getText().toString());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public BasePopupView showLoading(Context context, String msg) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(false)
                .show();
        return new BasePopupView(dialog);
    }

    public void jumpShareSDK(Context context) {
        share(context);
    }

    public void jumpShareList(Context context) {
        share(context);
    }

    private void share(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        Intent chooser = Intent.createChooser(send, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
