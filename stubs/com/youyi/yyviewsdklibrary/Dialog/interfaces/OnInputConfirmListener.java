// Stand-in for the maker's view library: answer of the text input dialog.
package com.youyi.yyviewsdklibrary.Dialog.interfaces;

public interface OnInputConfirmListener {
    void onConfirm(String text);
}
