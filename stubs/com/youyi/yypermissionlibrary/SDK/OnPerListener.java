// Stand-in for the maker's permission library: answer of a permission check.
package com.youyi.yypermissionlibrary.SDK;

public interface OnPerListener {
    void result(boolean isOK, String msg);
}
