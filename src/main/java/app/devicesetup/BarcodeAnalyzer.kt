package app.devicesetup

import android.annotation.SuppressLint
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import g9.a_2
import g9.b_2
import g9.c_2
import l6.j_2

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
     * One scanner serves every frame this analyzer receives.
     */
    private val scanner: a_2

    init {
        val options: b_2 = b_2.a_2().b(0).a()
        scanner = c_2.a(options)
    }

    @SuppressLint("UnsafeExperimentalUsageError", "UnsafeOptInUsageError")
    override fun analyze(imageProxy: ImageProxy) {
        val mediaImage = imageProxy.image
        mediaImage?.let {
            val image = k9.a_2.a(
                mediaImage, imageProxy.imageInfo.rotationDegrees
            )
            // The frame is closed only in closeProxy. CameraX holds back later frames until this
            // one is closed.
            scanner.p(image)
                .g { barcodes -> handleBarcodes(barcodes) }
                .e { onFailure(it) }
                .c { closeProxy(imageProxy, it) }
        }
    }

    private fun handleBarcodes(barcodes: List<h9.a_2>) {
        barcodes.forEach {
            // Each barcode in a frame reaches the listener on its own. A barcode without a raw
            // value is passed as "".
            barcodeListener(it.b() ?: "")
        }
    }

    private fun onFailure(exception: Exception) {
        // Failures are ignored; the frame is closed on completion.
    }

    private fun closeProxy(
        imageProxy: ImageProxy,
        task: j_2
    ) {
        imageProxy.close()
    }
}
