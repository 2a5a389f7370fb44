// Stand-in for CameraX (androidx.camera:camera-core), which is not served from Maven Central.
// Only the members the app calls. The camera is a device: while bound, this stand-in hands the
// analyzer frames decoded from the image file named by the system property
// "garbevo.camera.image" (see StandInFrames).
package androidx.camera.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    /** Receives each frame; it must close the frame to get the next one. */
    public interface Analyzer {
        void analyze(@NonNull ImageProxy image);
    }

    @Nullable
    private Executor executor;
    @Nullable
    private Analyzer analyzer;
    @Nullable
    private StandInFrames frames;

    private ImageAnalysis() {
    }

    public void setAnalyzer(@NonNull Executor executor, @NonNull Analyzer analyzer) {
        synchronized (this) {
            this.executor = executor;
            this.analyzer = analyzer;
        }
    }

    public void clearAnalyzer() {
        synchronized (this) {
            this.executor = null;
            this.analyzer = null;
        }
    }

    /** Delivers one frame to the analyzer on its executor; false when there is no analyzer. */
    boolean deliver(@NonNull ImageProxy frame) {
        Executor targetExecutor;
        Analyzer targetAnalyzer;
        synchronized (this) {
            targetExecutor = executor;
            targetAnalyzer = analyzer;
        }
        if (targetExecutor == null || targetAnalyzer == null) return false;
        targetExecutor.execute(() -> targetAnalyzer.analyze(frame));
        return true;
    }

    @Override
    public void onBind() {
        synchronized (this) {
            if (frames != null) return;
            frames = new StandInFrames(this);
        }
        frames.start();
    }

    @Override
    public void onUnbind() {
        StandInFrames running;
        synchronized (this) {
            running = frames;
            frames = null;
        }
        if (running != null) running.stop();
    }

    public static final class Builder {
        @NonNull
        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
