/*
 * Builds a new TagihDigimax from seven string resources on every call. Nothing is cached, so each
 * call reads the values for the context's current configuration.
 */
package com.nordetia.utils;

import android.content.Context;

import com.nordetia.R;
import com.nordetia.model.TagihDigimax;

/** The settings the app ships with, read from its resources. */
public class Setup {

    public static TagihDigimax getDigi(Context context) {
        return new TagihDigimax(context.getString(R.string.cek_max), context.getString(R.string.bayar_max),
                context.getString(R.string.kode_max), context.getString(R.string.nama_max),
                context.getString(R.string.split_max), context.getString(R.string.regex_max),
                context.getString(R.string.gagal_max));
    }
}
