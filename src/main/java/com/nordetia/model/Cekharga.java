/*
 * Immutable entry of a price list: the display text harga next to nilaiHarga, a boxed Long that
 * may be null. equals and hashCode use the same four fields, so two entries built from identical
 * values match as set members or map keys.
 */
package com.nordetia.model;

import java.util.Objects;

/** One product of a price list; equal when all four values are. */
public class Cekharga {

    private final String kode;
    private final String nama;
    private final String harga;
    /**
     * Boxed, so it may be null; Objects.equals treats two nulls as equal.
     */
    private final Long nilaiHarga;

    public Cekharga(String kode, String nama, String harga, Long nilaiHarga) {
        this.kode = kode;
        this.nama = nama;
        this.harga = harga;
        this.nilaiHarga = nilaiHarga;
    }

    public String getKode() {
        return kode;
    }

    public String getNama() {
        return nama;
    }

    public String getHarga() {
        return harga;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(o instanceof Cekharga)) {
            return false;
        }
        Cekharga c = (Cekharga) o;
        return Objects.equals(kode, c.kode) && Objects.equals(nama, c.nama)
                && Objects.equals(harga, c.harga) && Objects.equals(nilaiHarga, c.nilaiHarga);
    }

    @Override
    public int hashCode() {
        return Objects.hash(kode, nama, harga, nilaiHarga);
    }
}
