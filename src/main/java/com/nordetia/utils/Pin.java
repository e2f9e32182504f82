/*
 * Immutable wrapper for the PIN text; Util.getPin gives "" when none is stored.
 */
package com.nordetia.utils;

/** The saved transaction PIN. */
public class Pin {

    private final String pin_trx;

    public Pin(String pin_trx) {
        this.pin_trx = pin_trx;
    }

    public String getPin_trx() {
        return pin_trx;
    }
}
