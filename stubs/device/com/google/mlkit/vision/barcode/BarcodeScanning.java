/*
 * Stand-in for Google ML Kit's BarcodeScanning entry point (native on devices only).
 */
package com.google.mlkit.vision.barcode;

public class BarcodeScanning {

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new BarcodeScanner(options);
    }
}
