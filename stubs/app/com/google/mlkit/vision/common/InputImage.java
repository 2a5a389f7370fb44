// Stand-in for ML Kit (com.google.mlkit:vision-common), which is not served from Maven Central.
// Only the members the app calls.
package com.google.mlkit.vision.common;

import android.media.Image;
import androidx.annotation.NonNull;

public class InputImage {
    private final Image mediaImage;
    private final int rotationDegrees;

    private InputImage(Image mediaImage, int rotationDegrees) {
        this.mediaImage = mediaImage;
        this.rotationDegrees = rotationDegrees;
    }

    /** An image from a camera frame (YUV_420_888), to be turned upright by rotationDegrees. */
    @NonNull
    public static InputImage fromMediaImage(@NonNull Image image, int rotationDegrees) {
        return new InputImage(image, rotationDegrees);
    }

    @NonNull
    public Image getMediaImage() {
        return mediaImage;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }
}
