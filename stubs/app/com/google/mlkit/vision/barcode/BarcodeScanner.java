// Stand-in for ML Kit barcode scanning (com.google.mlkit:barcode-scanning), which is not served
// from Maven Central. Only the members the app calls.
package com.google.mlkit.vision.barcode;

import androidx.annotation.NonNull;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import java.util.List;

public interface BarcodeScanner {
    /** Finds the barcodes in the image; an image without any gives an empty list. */
    @NonNull
    Task<List<Barcode>> process(@NonNull InputImage image);
}
