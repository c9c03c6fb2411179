/*
 * Every call looks up the "data" preferences anew, so reads see the latest value; setters use
 * apply(), which updates the in-memory value at once and writes to disk asynchronously.
 */
package com.telvalix.xzmscreenshare.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvalix.xzmscreenshare.HttpServer.ApiEnum;

/**
 * Settings kept in SharedPreferences: the HTTP server's port (54321 when unset) and one switch per
 * ApiEnum value (on when unset).
 */
public class DataUtil {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    public static int getHttpPort(Context context) {
        return sp(context).getInt("httpPort", 54321);
    }

    public static void setHttpPort(Context context, int port) {
        sp(context).edit().putInt("httpPort", port).apply();
    }

    public static boolean getAPI(Context context, ApiEnum apiEnum) {
        // The key is api_ plus the constant's name, e.g. api_Image, so renaming a constant resets
        // its switch to on.
        return sp(context).getBoolean("api_" + apiEnum.name(), true);
    }

    public static void setAPI(Context context, ApiEnum apiEnum, boolean isOn) {
        sp(context).edit().putBoolean("api_" + apiEnum.name(), isOn).apply();
    }
}
