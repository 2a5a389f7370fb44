// Stand-in for CameraX (androidx.camera:camera-core), which is not served from Maven Central.
// Only the members the app calls.
package androidx.camera.core;

import androidx.annotation.NonNull;
import com.google.common.util.concurrent.ListenableFuture;

public interface CameraControl {
    /** Turns the torch on or off; the camera's torch state follows. */
    @NonNull
    ListenableFuture<Void> enableTorch(boolean torch);
}
