package com.telbero.android.lib.controller.recognition;

import android.view.ViewGroup;

import com.telbero.android.lib.controller.barcode.BarcodeScannerController;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The barcode recognition: each code the scanner decodes reaches the page as
 * barcodeRecognitionResult (code, format), once while it stays in view.
 */
public final class BarcodeRecognition extends RecognitionController {

    /**
     * The code sent last, so a code in view is sent once and not for every frame.
     */
    private String lastCode;

    public BarcodeRecognition(BarcodeScannerController scannerController) {
        this.scannerController = scannerController;
    }

    @Override
    public void start(ViewGroup container, String src, String eventParams, String animation, Map<String, Object> modes) {
        super.start(container, src, eventParams, animation, modes);
        // chosen because barcodeRecognition is "on"
        this.scannerController.decoding = true;
        this.lastCode = null;
    }

    /**
     * Sets the barcode recognition mode (setScannerMode barcodeRecognition): "on" decodes, anything
     * else does not.
     */
    public void setBarcodeRecognitionMode(String mode) {
        this.scannerController.decoding = "on".equals(mode);
    }

    /**
     * Sets the image capturing mode (setScannerMode imageCapturing): "on" or off.
     */
    public void setImageCapturingMode(String mode) {
        this.imageCapturing = "on".equals(mode);
    }

    @Override
    public void onBarcode(String code, String format) {
        if (code.equals(this.lastCode)) {
            return;
        }
        this.lastCode = code;

        final JSONObject data = new JSONObject();
        try {
            data.put("code", code);
            data.put("format", format);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendResult("barcodeRecognitionResult", data);
    }
}
