// Stand-in for CameraX (androidx.camera:camera-core), which is not served from Maven Central.
// Only the members the app calls.
package androidx.camera.core;

import androidx.annotation.NonNull;

/** A camera bound to a lifecycle: its information (torch state, flash unit) and its controls. */
public interface Camera {
    @NonNull
    CameraInfo getCameraInfo();

    @NonNull
    CameraControl getCameraControl();
}
