package com.nordetia.utils;

import android.content.Context;

import androidx.preference.PreferenceManager;

/** Values kept in the app's settings. */
public class Util {

    /** The balance the centre last reported. */
    public static String getSaldo(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("saldo", "0");
    }

    /** Whether the PIN is saved, so that no dialog asks for it. */
    public static boolean getPinB(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("simpan_pin", false);
    }

    public static Pin getPin(Context context) {
        return new Pin(PreferenceManager.getDefaultSharedPreferences(context).getString("pin", ""));
    }
}
