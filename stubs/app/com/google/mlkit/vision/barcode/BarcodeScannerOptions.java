// Stand-in for ML Kit barcode scanning (com.google.mlkit:barcode-scanning), which is not served
// from Maven Central. Only the members the app calls.
package com.google.mlkit.vision.barcode;

import androidx.annotation.NonNull;

public class BarcodeScannerOptions {
    private final int formats;

    private BarcodeScannerOptions(int formats) {
        this.formats = formats;
    }

    /** The barcode formats to look for; 0 (Barcode.FORMAT_ALL_FORMATS) is every format. */
    int getFormats() {
        return formats;
    }

    public static class Builder {
        private int formats = 0;

        @NonNull
        public Builder setBarcodeFormats(int format, @NonNull int... moreFormats) {
            int all = format;
            for (int f : moreFormats) all |= f;
            this.formats = all;
            return this;
        }

        @NonNull
        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(formats);
        }
    }
}
