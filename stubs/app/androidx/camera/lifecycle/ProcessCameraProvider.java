// Stand-in for CameraX (androidx.camera:camera-lifecycle), which is not served from Maven Central.
// Only the members the app calls. The camera is a device: the stand-in camera has a flash unit
// and a torch, and its image analysis gets frames from an image file (see ImageAnalysis).
package androidx.camera.lifecycle;

import android.content.Context;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final List<UseCase> bound = new ArrayList<>();

    private ProcessCameraProvider() {
    }

    @NonNull
    public static ListenableFuture<ProcessCameraProvider> getInstance(@NonNull Context context) {
        return new ImmediateFuture<>(INSTANCE);
    }

    /** Binds the use cases until the owner is destroyed or they are unbound. */
    @NonNull
    public Camera bindToLifecycle(@NonNull LifecycleOwner lifecycleOwner, @NonNull CameraSelector cameraSelector,
            @NonNull UseCase... useCases) {
        List<UseCase> added = new ArrayList<>(Arrays.asList(useCases));
        synchronized (bound) {
            bound.addAll(added);
        }
        for (UseCase useCase : added) useCase.onBind();
        lifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) unbind(added);
        });
        return new StandInCamera();
    }

    public void unbindAll() {
        List<UseCase> all;
        synchronized (bound) {
            all = new ArrayList<>(bound);
        }
        unbind(all);
    }

    private void unbind(List<UseCase> useCases) {
        for (UseCase useCase : useCases) {
            boolean removed;
            synchronized (bound) {
                removed = bound.remove(useCase);
            }
            if (removed) useCase.onUnbind();
        }
    }

    /** A back camera with a flash unit; its torch state follows enableTorch. */
    private static final class StandInCamera implements Camera, CameraInfo, CameraControl {
        private final MutableLiveData<Integer> torchState = new MutableLiveData<>(0);

        @NonNull
        @Override
        public CameraInfo getCameraInfo() {
            return this;
        }

        @NonNull
        @Override
        public CameraControl getCameraControl() {
            return this;
        }

        @NonNull
        @Override
        public LiveData<Integer> getTorchState() {
            return torchState;
        }

        @Override
        public boolean hasFlashUnit() {
            return true;
        }

        @NonNull
        @Override
        public ListenableFuture<Void> enableTorch(boolean torch) {
            if (Looper.myLooper() == Looper.getMainLooper()) torchState.setValue(torch ? 1 : 0);
            else torchState.postValue(torch ? 1 : 0);
            return new ImmediateFuture<>(null);
        }
    }
}
