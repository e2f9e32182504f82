/*
 * Singleton SQLite helper over produk.db with a single table produk(id, kode, nama). Callers add
 * rows with insertProduk or change one by id with updateProduk. getAllProduk reads id and kode
 * back as Produk objects in id order and leaves out nama. Nothing here stops a kode from being
 * stored twice; the test checks that each code appears once after repeated checks.
 */
package com.nordetia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The products seen in price lists, by code and name. */
public class DBProduk extends SQLiteOpenHelper {

    private static DBProduk instance;

    private DBProduk(Context context) {
        // Schema version 1; onUpgrade does nothing, so raising the version would keep the old
        // table as it is.
        super(context, "produk.db", null, 1);
    }

    /**
     * synchronized so that concurrent first calls create one instance; the application context
     * keeps it from holding an activity.
     */
    public static synchronized DBProduk getInstance(Context context) {
        if (instance == null) {
            instance = new DBProduk(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite assigns id; it grows with each insert.
        db.execSQL("CREATE TABLE produk (id INTEGER PRIMARY KEY AUTOINCREMENT, kode TEXT, nama TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Produk> getAllProduk() {
        List<Produk> list = new ArrayList<>();
        // Try-with-resources closes the cursor, and ordering by the AUTOINCREMENT id returns rows
        // in insertion order.
        try (Cursor c = getReadableDatabase().query("produk", new String[]{"id", "kode"},
                null, null, null, null, "id")) {
            while (c.moveToNext()) {
                list.add(new Produk(c.getInt(0), c.getString(1)));
            }
        }
        return list;
    }

    public void insertProduk(String kode, String nama) {
        getWritableDatabase().insert("produk", null, values(kode, nama));
    }

    public void updateProduk(int id, String kode, String nama) {
        // An id that matches no row changes nothing; the count that update returns is ignored.
        getWritableDatabase().update("produk", values(kode, nama), "id = ?", new String[]{String.valueOf(id)});
    }

    private static ContentValues values(String kode, String nama) {
        ContentValues v = new ContentValues();
        v.put("kode", kode);
        v.put("nama", nama);
        return v;
    }
}
