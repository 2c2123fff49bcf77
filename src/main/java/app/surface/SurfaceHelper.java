/*
 * Static one-call wrappers around Android platform constructors and setters for surfaces, window
 * insets, SurfaceControl builders and transactions, image readers, and executor-based service
 * binding. A SurfaceControl is configured by passing one builder from newSurfaceControlBuilder
 * through the name, buffer-size, format and translucency setters. Visibility changes go through a
 * transaction from newTransaction.
 */
package app.surface;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.ImageFormat;
import android.graphics.Insets;
import android.graphics.PixelFormat;
import android.hardware.HardwareBuffer;
import android.media.ImageReader;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.WindowInsets;

import java.util.concurrent.Executor;

public abstract class SurfaceHelper {

    public static Surface createSurface(SurfaceControl surfaceControl) {
        return new Surface(surfaceControl);
    }

    public static WindowInsets.Builder newWindowInsetsBuilderFrom(WindowInsets windowInsets) {
        return new WindowInsets.Builder(windowInsets);
    }

    public static WindowInsets.Builder newWindowInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    public static SurfaceControl.Transaction newTransaction() {
        return new SurfaceControl.Transaction();
    }

    /**
     * Only the bottom edge is non-zero; for example, createBottomInsets(48) yields left 0, top 0,
     * right 0, bottom 48.
     */
    public static Insets createBottomInsets(int bottom) {
        return Insets.of(0, 0, 0, bottom);
    }

    /**
     * Visibility is only recorded in the transaction and takes effect when that transaction is
     * applied; hideSurface works the same way.
     */
    public static void showSurface(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl) {
        transaction.setVisibility(surfaceControl, true);
    }

    public static void hideSurface(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl) {
        transaction.setVisibility(surfaceControl, false);
    }

    public static SurfaceControl.Builder newSurfaceControlBuilder() {
        return new SurfaceControl.Builder();
    }

    public static void setSurfaceName(SurfaceControl.Builder builder) {
        builder.setName("Flutter Overlay Surface");
    }

    public static void setBufferSize(SurfaceControl.Builder builder, int width, int height) {
        builder.setBufferSize(width, height);
    }

    /**
     * RGBA_8888 stores 8 bits per channel including alpha, which gives the non-opaque setting in
     * makeTranslucent an alpha channel to honour.
     */
    public static void setBufferFormat(SurfaceControl.Builder builder) {
        builder.setFormat(PixelFormat.RGBA_8888);
    }

    public static void makeTranslucent(SurfaceControl.Builder builder) {
        builder.setOpaque(false);
    }

    public static void doNothing() {
    }

    /**
     * The Executor overload of bindService exists from API 29; ConnectionTracker calls this only
     * when SDK_INT is at least 29, with the same 4225 flags it uses for the plain overload.
     */
    public static boolean bindServiceWithExecutor(Context context, Intent intent, Executor executor, ServiceConnection serviceConnection) {
        return context.bindService(intent, 4225, executor, serviceConnection);
    }

    /**
     * Lets up to 7 images be acquired at once in the PRIVATE format, whose contents are not
     * CPU-readable, with a usage flag that permits GPU sampling.
     */
    public static ImageReader createImageReader(int width, int height) {
        return ImageReader.newInstance(width, height, ImageFormat.PRIVATE, 7, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }
}
