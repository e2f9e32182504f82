/*
 * Holds a row's id and kode as read by DBProduk.getAllProduk; the stored name is not carried.
 */
package com.nordetia.database;

/** A stored product. */
public class Produk {

    private final int id;
    private final String kode;

    public Produk(int id, String kode) {
        this.id = id;
        this.kode = kode;
    }

    public int getId() {
        return id;
    }

    public String getKode() {
        return kode;
    }
}
