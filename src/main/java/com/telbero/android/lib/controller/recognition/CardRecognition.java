package com.telbero.android.lib.controller.recognition;

import android.view.ViewGroup;

import com.telbero.android.app.AppSession;
import com.telbero.android.lib.controller.logger.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import cardrecognizer.CardRecognizer;

/**
 * The card recognition: the camera of the current activity's scanner, frames read by the card
 * recognizer. A card found reaches the page as cardRecognitionResult (number).
 */
public final class CardRecognition extends RecognitionController {

    /**
     * The card recognition mode.
     */
    private boolean recognizing;

    @Override
    public void start(ViewGroup container, String src, String eventParams, String animation, Map<String, Object> modes) {
        this.scannerController = AppSession.getCurrentActivity().appController.barcodeScannerController;
        super.start(container, src, eventParams, animation, modes);
        // chosen because cardRecognition is "on"; barcodes are not decoded for cards
        this.scannerController.decoding = false;
        this.recognizing = true;
    }

    /**
     * Sets the card recognition mode (setScannerMode cardRecognition): "on" or off.
     */
    public void setCardRecognitionMode(String mode) {
        this.recognizing = "on".equals(mode);
    }

    @Override
    public void onFrame(byte[] yuv, int width, int height) {
        if (!this.recognizing) {
            return;
        }
        final String number = CardRecognizer.recognize(yuv, width, height);
        if (number == null) {
            return;
        }
        AppLogger.verbose(tag, "card recognized");
        final JSONObject data = new JSONObject();
        try {
            data.put("number", number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendResult("cardRecognitionResult", data);
    }
}
