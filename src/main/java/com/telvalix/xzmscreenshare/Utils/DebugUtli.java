/*
 * Masks the application's flags with FLAG_DEBUGGABLE; a non-zero result means the package is
 * marked debuggable.
 */
package com.telvalix.xzmscreenshare.Utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugUtli {
    /**
     * Whether the app is a debug build (ApplicationInfo.FLAG_DEBUGGABLE).
     */
    public static boolean isDebugVersion(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
