// Stand-in for the maker's view library: handle on a shown dialog (e.g. the loading dialog).
package com.youyi.yyviewsdklibrary.Dialog.core;

import android.app.Dialog;

public class BasePopupView {
    private final Dialog dialog;

    public BasePopupView(Dialog dialog) {
        this.dialog = dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
