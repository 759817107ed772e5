package com.telbero.android.lib.controller.recognition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.lib.controller.barcode.BarcodeScannerController;
import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * A recognition opened by openScanner: the scanner view in the content container, the camera
 * preview under the scanner's page (its src). The camera is run by the BarcodeScannerController;
 * results go to the result listener, which hands them to the page as events.
 */
public abstract class RecognitionController implements BarcodeScannerController.Listener {

    /**
     * Receives the results of a recognition for its page.
     */
    public interface ResultListener {

        /**
         * @param page      the scanner's page
         * @param eventName the event the page gets
         * @param data      the data of the event
         */
        void onRecognitionResult(SGWebView page, String eventName, JSONObject data);
    }

    public String tag = getClass().getSimpleName();

    protected BarcodeScannerController scannerController;
    protected ResultListener resultListener;

    /**
     * The image capturing mode ("imageCapturing" "on"): scannerCaptureImage is answered only while
     * it is on.
     */
    protected boolean imageCapturing;

    /**
     * The eventParams of openScanner as JSON text, handed back with every result; may be null.
     */
    protected String eventParams;

    /**
     * The scanner's page; null while the scanner view is closed.
     */
    protected SGWebView page;

    private ViewGroup container;
    private FrameLayout scannerView;

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Shows the scanner view with its page in the container and starts the camera. A scanner view
     * this recognition still shows is closed first.
     *
     * @param container   the content container
     * @param src         the url of the scanner's page
     * @param eventParams the eventParams of openScanner as JSON text, or null
     * @param animation   the animation asked for (logged only)
     * @param modes       the modes of openScanner, e.g. {"barcodeRecognition": "on", "imageCapturing": "on"}
     */
    public void start(ViewGroup container, String src, String eventParams, String animation, Map<String, Object> modes) {
        close();
        AppLogger.info(tag, "start scanner with src: " + src + " animation: " + animation + " modes: " + modes);

        final Context context = container.getContext();
        this.container = container;
        this.eventParams = eventParams;
        this.imageCapturing = "on".equals(modes.get("imageCapturing"));

        final SurfaceView preview = new SurfaceView(context);
        this.page = new SGWebView(context);
        // the camera preview shows through the page
        this.page.setBackgroundColor(Color.TRANSPARENT);
        this.scannerView = new FrameLayout(context);
        this.scannerView.addView(preview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.scannerView.addView(this.page, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.addView(this.scannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.page.loadUrl(src);

        this.scannerController.start(preview, this);
    }

    /**
     * Stops the camera and removes the scanner view, if it is shown.
     */
    public void close() {
        if (this.scannerView == null) {
            return;
        }
        AppLogger.info(tag, "close scanner");
        this.scannerController.stop();
        this.container.removeView(this.scannerView);
        this.scannerView = null;
        this.page = null;
    }

    /**
     * @return true if the scanner view was shown: the back press closes it
     */
    public boolean handleBackPressed() {
        if (this.scannerView == null) {
            return false;
        }
        close();
        return true;
    }

    /**
     * Sets the torch mode: "on" switches it on, anything else off.
     */
    public void setFlashlightMode(String mode) {
        this.scannerController.setTorch("on".equals(mode));
    }

    /**
     * Captures the last camera frame as an image of the asked size and sends it to the page as
     * scannerCaptureImageResponse (requestId, width, height, format, image as base64). The
     * activity hands the height before the width.
     *
     * @param requestId the request id of scannerCaptureImage
     * @param height    image height in pixels
     * @param width     image width in pixels
     * @param format    "png", or JPEG for anything else
     */
    public void captureImage(String requestId, int height, int width, String format) {
        if (!this.imageCapturing || this.page == null) {
            AppLogger.warning(tag, "Image capturing is off. Cannot capture image for request " + requestId);
            return;
        }
        final Bitmap image = this.scannerController.captureImage(width, height);
        if (image == null) {
            AppLogger.warning(tag, "No camera frame yet. Cannot capture image for request " + requestId);
            return;
        }
        final boolean png = "png".equalsIgnoreCase(format);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);

        final JSONObject data = new JSONObject();
        try {
            data.put("requestId", requestId);
            data.put("width", width);
            data.put("height", height);
            data.put("format", png ? "png" : "jpeg");
            data.put("image", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendResult("scannerCaptureImageResponse", data);
    }

    /**
     * Hands a result, with the eventParams, to the result listener for the page. A closed
     * recognition has no page and sends nothing.
     */
    protected void sendResult(String eventName, JSONObject data) {
        if (this.page == null) {
            return;
        }
        try {
            if (this.eventParams != null) {
                data.put("eventParams", new JSONObject(this.eventParams));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.resultListener.onRecognitionResult(this.page, eventName, data);
    }

    @Override
    public void onFrame(byte[] yuv, int width, int height) {
    }

    @Override
    public void onBarcode(String code, String format) {
    }
}
