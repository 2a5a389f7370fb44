// Stand-in for CameraX (androidx.camera:camera-core), which is not served from Maven Central.
// Only the members the app calls.
package androidx.camera.core;

import android.media.Image;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** One camera frame. The camera sends the next frame only after this one is closed. */
public interface ImageProxy extends AutoCloseable {
    @Nullable
    Image getImage();

    @NonNull
    ImageInfo getImageInfo();

    @Override
    void close();
}
