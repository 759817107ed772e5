package com.telbero.android.lib.controller.barcode;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.telbero.android.lib.controller.logger.AppLogger;

import java.io.IOException;

/**
 * The camera of the scanner: runs Android's camera preview on the scanner view's surface and
 * decodes barcodes from its frames with ZXing. Frames and decoded codes go to the listener, the
 * recognition that started the camera.
 */
public final class BarcodeScannerController {

    /**
     * Receives what the camera sees.
     */
    public interface Listener {

        /**
         * Every frame (NV21).
         */
        void onFrame(byte[] yuv, int width, int height);

        /**
         * A barcode decoded from a frame while decoding is on.
         *
         * @param code   the text of the code
         * @param format the ZXing format name, e.g. QR_CODE
         */
        void onBarcode(String code, String format);
    }

    public String tag = getClass().getSimpleName();

    /**
     * The camera session on the scanner view; null until the first start. It is kept when stopped,
     * so startScanner can run it again.
     */
    public Scanner scanner;

    /**
     * Whether frames are decoded for barcodes (the barcode recognition mode).
     */
    public boolean decoding;

    /**
     * The torch mode; applied to the camera whenever it runs.
     */
    public boolean torch;

    private Listener listener;
    private final MultiFormatReader reader = new MultiFormatReader();

    /**
     * The last frame, for image capture.
     */
    private byte[] frame;
    private int frameWidth;
    private int frameHeight;

    /**
     * Opens the camera with its preview on the given surface; frames go to the listener.
     */
    public void start(SurfaceView preview, Listener listener) {
        stop();
        this.listener = listener;
        this.frame = null;
        this.scanner = new Scanner(preview);
        this.scanner.start();
    }

    /**
     * Runs the camera again on the last scanner view.
     */
    public void start() {
        if (this.scanner == null) {
            AppLogger.warning(tag, "No scanner view is open to start the camera on.");
            return;
        }
        if (!this.scanner.isRunning()) {
            this.scanner.start();
        }
    }

    /**
     * Releases the camera.
     */
    public void stop() {
        if (this.scanner != null && this.scanner.isRunning()) {
            this.scanner.stop();
        }
    }

    public boolean isRunning() {
        return this.scanner != null && this.scanner.isRunning();
    }

    /**
     * Switches the torch on or off.
     */
    public void setTorch(boolean on) {
        this.torch = on;
        if (isRunning()) {
            this.scanner.applyTorch();
        }
    }

    /**
     * Takes one camera frame: keeps it for image capture, hands it to the listener and, while
     * decoding is on, decodes a barcode from it.
     *
     * @param yuv    the frame in NV21 (the luminance plane first, width * height bytes)
     * @param width  frame width in pixels
     * @param height frame height in pixels
     */
    public void decode(byte[] yuv, int width, int height) {
        this.frame = yuv;
        this.frameWidth = width;
        this.frameHeight = height;
        if (this.listener == null) {
            return;
        }
        this.listener.onFrame(yuv, width, height);
        if (!this.decoding) {
            return;
        }
        try {
            Result result = this.reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false))));
            this.listener.onBarcode(result.getText(), result.getBarcodeFormat().toString());
        } catch (NotFoundException e) {
            // no barcode in this frame
        } finally {
            this.reader.reset();
        }
    }

    /**
     * @return the last frame as an image of the given size, or null before the first frame
     */
    public Bitmap captureImage(int width, int height) {
        if (this.frame == null) {
            return null;
        }
        final int frameSize = this.frameWidth * this.frameHeight;
        final int[] argb = new int[frameSize];
        for (int y = 0; y < this.frameHeight; y++) {
            for (int x = 0; x < this.frameWidth; x++) {
                final int luma = this.frame[y * this.frameWidth + x] & 0xff;
                // NV21 chroma: V then U for each 2x2 block; a frame without chroma gives grey.
                final int chroma = frameSize + (y >> 1) * this.frameWidth + (x & ~1);
                final int v = chroma + 1 < this.frame.length ? (this.frame[chroma] & 0xff) - 128 : 0;
                final int u = chroma + 1 < this.frame.length ? (this.frame[chroma + 1] & 0xff) - 128 : 0;
                final int r = clamp(luma + 1.402f * v);
                final int g = clamp(luma - 0.344f * u - 0.714f * v);
                final int b = clamp(luma + 1.772f * u);
                argb[y * this.frameWidth + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap image = Bitmap.createBitmap(argb, this.frameWidth, this.frameHeight, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    private static int clamp(float value) {
        return value < 0 ? 0 : value > 255 ? 255 : (int) value;
    }

    /**
     * The camera on one scanner view: opened on start, released on stop. The preview starts once
     * the view's surface exists.
     */
    public final class Scanner implements Camera.PreviewCallback, SurfaceHolder.Callback {

        private final SurfaceView preview;

        /**
         * The open camera; null while stopped.
         */
        public Camera camera;

        private int previewWidth;
        private int previewHeight;

        Scanner(SurfaceView preview) {
            this.preview = preview;
        }

        void start() {
            this.camera = Camera.open();
            final Camera.Size size = this.camera.getParameters().getPreviewSize();
            this.previewWidth = size.width;
            this.previewHeight = size.height;
            applyTorch();
            this.camera.setPreviewCallback(this);

            final SurfaceHolder holder = this.preview.getHolder();
            holder.addCallback(this);
            // After a stop the surface is still there, and the preview starts at once.
            if (holder.getSurface() != null && holder.getSurface().isValid()) {
                surfaceCreated(holder);
            }
        }

        public boolean isRunning() {
            return this.camera != null;
        }

        public void stop() {
            this.preview.getHolder().removeCallback(this);
            this.camera.setPreviewCallback(null);
            this.camera.stopPreview();
            this.camera.release();
            this.camera = null;
        }

        void applyTorch() {
            final Camera.Parameters parameters = this.camera.getParameters();
            parameters.setFlashMode(torch ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            this.camera.setParameters(parameters);
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            decode(data, this.previewWidth, this.previewHeight);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                this.camera.setPreviewDisplay(holder);
                this.camera.startPreview();
            } catch (IOException e) {
                AppLogger.error(tag, "Cannot show the camera preview: " + e.getMessage(), false);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            this.camera.stopPreview();
        }
    }
}
