/*
 * Runs each CameraX frame through an ML Kit barcode scanner and hands the raw value of every
 * detected barcode to the listener given at construction. Detection runs asynchronously, so the
 * frame is closed only after the scan task completes, whether it succeeded or failed.
 */
package app.devicesetup

import android.annotation.SuppressLint
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

/**
 * Object responsible for barcode activities.
 *
 * @property barcodeListener Function that can be passed to provide a callback about a barcode once
 *  a
 * successful read has taken place.
 */
class BarcodeAnalyzer(
    private val barcodeListener: (String) -> Unit
) : ImageAnalysis.Analyzer {
    /**
     * Built once in init and reused for every frame, so the format setting cannot change after
     * construction.
     */
    private val scanner: BarcodeScanner

    init {
        val options: BarcodeScannerOptions = BarcodeScannerOptions.Builder().setBarcodeFormats(0).build()
        scanner = BarcodeScanning.getClient(options)
    }

    @SuppressLint("UnsafeExperimentalUsageError", "UnsafeOptInUsageError")
    override fun analyze(imageProxy: ImageProxy) {
        // A proxy without a media image is skipped and nothing reaches the scanner.
        val mediaImage = imageProxy.image
        mediaImage?.let {
            // The rotation is passed along so the detector reads the frame upright.
            val image = InputImage.fromMediaImage(
                mediaImage, imageProxy.imageInfo.rotationDegrees
            )
            // process returns at once, so the frame must stay open until the complete listener
            // closes it.
            scanner.process(image)
                .addOnSuccessListener { barcodes -> handleBarcodes(barcodes) }
                .addOnFailureListener { onFailure(it) }
                .addOnCompleteListener { closeProxy(imageProxy, it) }
        }
    }

    private fun handleBarcodes(barcodes: List<Barcode>) {
        barcodes.forEach {
            // Each barcode triggers its own callback, and a null raw value is passed on as an
            // empty string.
            barcodeListener(it.rawValue ?: "")
        }
    }

    private fun onFailure(exception: Exception) {
        // Failures are ignored; the frame is closed on completion.
    }

    private fun closeProxy(
        imageProxy: ImageProxy,
        task: Task<List<Barcode>>
    ) {
        // CameraX holds back further frames until this one is closed.
        imageProxy.close()
    }
}
