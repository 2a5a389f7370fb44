// Stand-in for CameraX (androidx.camera:camera-core), which is not served from Maven Central.
// Only the members the app calls.
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}
