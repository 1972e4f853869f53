/*
 * Stand-in for Google ML Kit's Barcode (native on devices only): one QR code found by the
 * ZXing-backed BarcodeScanner stand-in.
 */
package com.google.mlkit.vision.barcode.common;

public class Barcode {

    public static final int FORMAT_QR_CODE = 256;

    private final String rawValue;

    public Barcode(String rawValue) {
        this.rawValue = rawValue;
    }

    public String getRawValue() {
        return rawValue;
    }

    /** For a QR code of text, the text itself. */
    public String getDisplayValue() {
        return rawValue;
    }
}
