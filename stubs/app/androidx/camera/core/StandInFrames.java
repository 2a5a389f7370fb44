// Stand-in for CameraX (androidx.camera:camera-core), which is not served from Maven Central.
// The camera is a device. This frame source stands in for it: every 100 ms it decodes the image
// file named by the system property "garbevo.camera.image" (read again for each frame; no
// property or an unreadable file means no frame) and hands it to the bound ImageAnalysis as a
// YUV_420_888 frame, the next one only after the analyzer closed the previous one.
package androidx.camera.core;

import android.graphics.ImageFormat;
import android.media.Image;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;

/**
 * Runs on a daemon thread from start until stop clears the running flag and interrupts it, which
 * also breaks the wait for a frame to be closed. Each pass gets a frame from read, which reuses
 * the last Luminance while the path and modification time are unchanged. The frame is wrapped in a
 * FrameProxy whose close releases the latch the loop waits on, then passed to
 * ImageAnalysis.deliver.
 */
final class StandInFrames implements Runnable {
    static final String IMAGE_PROPERTY = "garbevo.camera.image";
    private static final long FRAME_INTERVAL_MS = 100;

    private final ImageAnalysis analysis;
    private volatile boolean running = true;
    @Nullable
    private Thread thread;

    @Nullable
    private String decodedPath;
    private long decodedModified;
    @Nullable
    private Luminance decoded;

    StandInFrames(@NonNull ImageAnalysis analysis) {
        this.analysis = analysis;
    }

    void start() {
        Thread t = new Thread(this, "camera-stand-in");
        t.setDaemon(true);
        thread = t;
        t.start();
    }

    void stop() {
        running = false;
        Thread t = thread;
        if (t != null) t.interrupt();
    }

    @Override
    public void run() {
        try {
            while (running) {
                Luminance frame = read(System.getProperty(IMAGE_PROPERTY));
                if (frame != null) {
                    CountDownLatch closed = new CountDownLatch(1);
                    FrameProxy proxy = new FrameProxy(new FrameImage(frame, System.nanoTime()), closed);
                    boolean delivered;
                    try {
                        delivered = analysis.deliver(proxy);
                    } catch (RejectedExecutionException e) {
                        return; // the analyzer's executor was shut down
                    }
                    if (delivered) {
                        while (running && !closed.await(FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS)) {
                            // waiting for the analyzer to close the frame
                        }
                    }
                }
                Thread.sleep(FRAME_INTERVAL_MS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Nullable
    private Luminance read(@Nullable String path) {
        if (path == null || path.isEmpty()) return null;
        File file = new File(path);
        if (!file.isFile()) return null;
        if (decoded != null && path.equals(decodedPath) && file.lastModified() == decodedModified) return decoded;
        try {
            BufferedImage image = ImageIO.read(file);
            if (image == null) return null;
            int width = image.getWidth();
            int height = image.getHeight();
            byte[] y = new byte[width * height];
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    int rgb = image.getRGB(col, row);
                    int r = (rgb >> 16) & 0xFF;
                    int g = (rgb >> 8) & 0xFF;
                    int b = rgb & 0xFF;
                    y[row * width + col] = (byte) ((299 * r + 587 * g + 114 * b) / 1000);
                }
            }
            decoded = new Luminance(width, height, y);
            decodedPath = path;
            decodedModified = file.lastModified();
            return decoded;
        } catch (Exception e) {
            return null;
        }
    }

    /** The luminance of a decoded image file, one byte a pixel, row after row. */
    static final class Luminance {
        final int width;
        final int height;
        final byte[] y;

        Luminance(int width, int height, byte[] y) {
            this.width = width;
            this.height = height;
            this.y = y;
        }
    }

    /** A YUV_420_888 image whose Y plane is the decoded luminance and whose chroma is neutral. */
    static final class FrameImage extends Image {
        private final Luminance frame;
        private final long timestamp;
        private final Plane[] planes;

        FrameImage(Luminance frame, long timestamp) {
            this.frame = frame;
            this.timestamp = timestamp;
            int chromaWidth = (frame.width + 1) / 2;
            int chromaSize = chromaWidth * ((frame.height + 1) / 2);
            byte[] chroma = new byte[chromaSize];
            Arrays.fill(chroma, (byte) 128);
            this.planes = new Plane[] {
                    new FramePlane(ByteBuffer.wrap(frame.y).asReadOnlyBuffer(), frame.width),
                    new FramePlane(ByteBuffer.wrap(chroma).asReadOnlyBuffer(), chromaWidth),
                    new FramePlane(ByteBuffer.wrap(chroma).asReadOnlyBuffer(), chromaWidth)
            };
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return frame.width;
        }

        @Override
        public int getHeight() {
            return frame.height;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return planes;
        }

        /**
         * Frees nothing here, unlike android.media.Image, whose close releases the frame; the
         * shared luminance array is kept for later frames.
         */
        @Override
        public void close() {
        }
    }

    static final class FramePlane extends Image.Plane {
        private final ByteBuffer buffer;
        private final int rowStride;

        FramePlane(ByteBuffer buffer, int rowStride) {
            this.buffer = buffer;
            this.rowStride = rowStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return 1;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }
    }

    static final class FrameProxy implements ImageProxy {
        private final FrameImage image;
        private final CountDownLatch closed;

        FrameProxy(FrameImage image, CountDownLatch closed) {
            this.image = image;
            this.closed = closed;
        }

        @Nullable
        @Override
        public Image getImage() {
            return image;
        }

        @NonNull
        @Override
        public ImageInfo getImageInfo() {
            // Rotation is always 0 in this stub, whereas CameraX reports the rotation the frame
            // needs to match the target orientation.
            return () -> 0;
        }

        @Override
        public void close() {
            image.close();
            closed.countDown();
        }
    }
}
