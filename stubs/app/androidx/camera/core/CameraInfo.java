// Stand-in for CameraX (androidx.camera:camera-core), which is not served from Maven Central.
// Only the members the app calls.
package androidx.camera.core;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

public interface CameraInfo {
    /** TorchState values: 0 OFF, 1 ON. */
    @NonNull
    LiveData<Integer> getTorchState();

    boolean hasFlashUnit();
}
