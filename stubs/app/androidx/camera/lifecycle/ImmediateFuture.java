// Stand-in for CameraX (androidx.camera:camera-lifecycle), which is not served from Maven Central:
// the already-completed ListenableFuture its stand-in classes hand back.
package androidx.camera.lifecycle;

import androidx.annotation.Nullable;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Done from construction, unlike CameraX's provider future, which completes after camera setup;
 * listeners run at once.
 */
final class ImmediateFuture<V> implements ListenableFuture<V> {
    @Nullable
    private final V value;

    ImmediateFuture(@Nullable V value) {
        this.value = value;
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        executor.execute(listener);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public V get() {
        return value;
    }

    @Override
    public V get(long timeout, TimeUnit unit) {
        return value;
    }
}
