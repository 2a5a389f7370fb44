// Stand-in for CameraX (androidx.camera:camera-core), which is not served from Maven Central.
// Only the members the app calls, plus the two hooks the stand-in camera provider uses.
package androidx.camera.core;

/** Something a camera is bound to do: a preview, or an image analysis. */
public abstract class UseCase {
    /** Called by the stand-in camera provider when this use case is bound to a camera. */
    public void onBind() {
    }

    /** Called by the stand-in camera provider when this use case is unbound. */
    public void onUnbind() {
    }
}
