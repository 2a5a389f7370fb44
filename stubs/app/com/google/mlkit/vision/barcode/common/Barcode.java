// Stand-in for ML Kit barcode scanning (com.google.mlkit:barcode-scanning), which is not served
// from Maven Central. Only the members the app calls.
package com.google.mlkit.vision.barcode.common;

import androidx.annotation.Nullable;

public class Barcode {
    public static final int FORMAT_ALL_FORMATS = 0;

    @Nullable
    private final String rawValue;

    /** Made by the stand-in scanner for each decoded code. */
    public Barcode(@Nullable String rawValue) {
        this.rawValue = rawValue;
    }

    /** The code's content as text, or null when it cannot be read as text. */
    @Nullable
    public String getRawValue() {
        return rawValue;
    }
}
