/*
 * Immutable holder of seven strings. Setup.getDigi fills it from string resources, and each value
 * is read back through its own getter. The class does no parsing or checking itself, so reading a
 * price list reply by these values happens in the code that calls the getters.
 */
package com.nordetia.model;

/** The seven Digimax settings: codes, names and how a price list reply is read. */
public class TagihDigimax {

    /**
     * All final: a changed setting needs a new instance.
     */
    private final String cek_max, bayar_max, kode_max, nama_max, split_max, regex_max, gagal_max;

    public TagihDigimax(String cek_max, String bayar_max, String kode_max, String nama_max,
                        String split_max, String regex_max, String gagal_max) {
        this.cek_max = cek_max;
        this.bayar_max = bayar_max;
        this.kode_max = kode_max;
        this.nama_max = nama_max;
        this.split_max = split_max;
        this.regex_max = regex_max;
        this.gagal_max = gagal_max;
    }

    public String getCek_max() {
        return cek_max;
    }

    public String getBayar_max() {
        return bayar_max;
    }

    public String getKode_max() {
        return kode_max;
    }

    public String getNama_max() {
        return nama_max;
    }

    public String getSplit_max() {
        return split_max;
    }

    public String getRegex_max() {
        return regex_max;
    }

    public String getGagal_max() {
        return gagal_max;
    }
}
