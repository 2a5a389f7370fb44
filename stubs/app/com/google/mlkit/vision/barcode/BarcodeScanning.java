// Stand-in for ML Kit barcode scanning (com.google.mlkit:barcode-scanning), which is not served
// from Maven Central. Only the members the app calls. Codes are decoded with ZXing
// (com.google.zxing:core) from the luminance (Y) plane of the camera frame.
package com.google.mlkit.vision.barcode;

import android.media.Image;
import androidx.annotation.NonNull;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeScanning {
    private BarcodeScanning() {
    }

    @NonNull
    public static BarcodeScanner getClient(@NonNull BarcodeScannerOptions options) {
        // The options are ignored here, so every format ZXing's MultiFormatReader knows is tried,
        // unlike ML Kit, which looks only for the formats set in the options.
        return BarcodeScanning::scan;
    }

    private static Task<List<Barcode>> scan(InputImage image) {
        try {
            Image frame = image.getMediaImage();
            Image.Plane luma = frame.getPlanes()[0];
            ByteBuffer buffer = luma.getBuffer().duplicate();
            buffer.rewind();
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            int rowStride = luma.getRowStride();
            LuminanceSource source = new PlanarYUVLuminanceSource(data, rowStride, data.length / rowStride,
                    0, 0, frame.getWidth(), frame.getHeight(), false);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            List<Barcode> barcodes = new ArrayList<>();
            try {
                Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
                // At most one code comes back per frame, unlike ML Kit, which lists every barcode
                // it finds; rotationDegrees is not used.
                barcodes.add(new Barcode(result.getText()));
            } catch (NotFoundException e) {
                return Tasks.forResult(Collections.emptyList());
            }
            return Tasks.forResult(barcodes);
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }
}
