/*
 * Starts the activity of the given class from the given context with a plain explicit Intent.
 */
package com.telvalix.xzmscreenshare.Utils;

import android.content.Context;
import android.content.Intent;

public class ActivityUtil {
    public static void skipActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }
}
