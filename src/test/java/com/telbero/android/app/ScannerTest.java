/*
 * Tests the barcode scanner opened from the start page. openScanner sends the openScanner command
 * and checks that exactly one view is added to the content container; the scanner's web view is
 * the second child of that view. Frames built by qrFrame are passed straight to
 * BarcodeScannerController.decode. pageScript then shows which results, images and modes reached
 * the scanner page.
 */
package com.telbero.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telbero.android.lib.R;
import com.telbero.android.lib.controller.barcode.BarcodeScannerController;
import com.telbero.android.lib.view.custom.SGWebView;

import org.junit.Test;

public class ScannerTest extends DeviceTestBase {

    /**
     * Side length of the square test frame, used both to encode the QR code and as the width and
     * height given to decode; each frame is 200 * 200 = 40000 bytes.
     */
    private static final int size = 200;
    private static final String src = "http://127.0.0.1/scanner.html";

    /** A camera frame (luminance plane) showing the text as a QR code. */
    private static byte[] qrFrame(String text) throws Exception {
        // The writer scales the code, with its margin, to fill the whole 200 by 200 matrix.
        final BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        final byte[] frame = new byte[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Row-major luminance layout: the pixel at x=3, y=2 goes to index 2 * 200 + 3 =
                // 403. Dark modules become 0 and light ones 255, which the cast stores as byte -1.
                frame[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    private ViewGroup container() {
        return activity.findViewById(R.id.sgContentContainer);
    }

    /** Opens the scanner from the start page; returns the scanner's page. */
    private SGWebView openScanner(String version, String modes) throws Exception {
        start();
        final int before = container().getChildCount();
        // The replace rewrites the "3.0" in the body that cmds builds to the requested version.
        // None of the commands sent here contains that text.
        pageSends(mainPage(), cmds("{'c':'openScanner','p':{'src':'" + src + "','eventParams':{'id':'s1'},'modes':" + modes + "}}")
                .replace("3.0", version));
        assertEquals(before + 1, container().getChildCount());
        // The scanner view is appended, so its index equals the child count before opening.
        final ViewGroup scannerView = (ViewGroup) container().getChildAt(before);
        // Assumes the scanner view keeps its web view at index 1; another layout makes this cast
        // fail.
        final SGWebView page = (SGWebView) scannerView.getChildAt(1);
        assertEquals(src, page.getmSrc());
        return page;
    }

    private BarcodeScannerController scanner() {
        return activity.appController.barcodeScannerController;
    }

    @Test
    public void scannerDecodesBarcodeCapturesImageAndCloses() throws Exception {
        final SGWebView page = openScanner("1.0", "{'barcodeRecognition':'on','imageCapturing':'on'}");
        assertTrue(scanner().isRunning());

        // The same code is decoded twice on purpose.
        scanner().decode(qrFrame("ticket-42"), size, size);
        // a code in view is sent once, not for every frame
        scanner().decode(qrFrame("ticket-42"), size, size);
        String script = pageScript(page);
        // With limit -1, split keeps trailing empty pieces, so n occurrences give n+1 pieces; 2
        // means exactly one result was sent.
        assertEquals(script, 2, script.split("barcodeRecognitionResult", -1).length);
        assertTrue(script, script.contains("\"code\":\"ticket-42\"")
                && script.contains("\"format\":\"QR_CODE\"") && script.contains("\"eventParams\":{\"id\":\"s1\"}"));

        // The capture is sent under version 1.1. "iVBOR" is the Base64 start of the PNG signature,
        // so the reply holds a PNG of the requested size.
        pageSends(page, cmds("{'c':'scannerCaptureImage','p':{'requestId':'r1','width':40,'height':30,'format':'png'}}").replace("3.0", "1.1"));
        script = pageScript(page);
        assertTrue(script, script.contains("\"scannerCaptureImageResponse\"") && script.contains("\"requestId\":\"r1\"")
                && script.contains("\"width\":40") && script.contains("\"height\":30") && script.contains("\"image\":\"iVBOR"));

        final int open = container().getChildCount();
        pageSends(page, cmds("{'c':'closeScanner','p':{}}"));
        assertEquals(open - 1, container().getChildCount());
        // Closing removes the scanner view and also stops the camera loop.
        assertFalse(scanner().isRunning());
    }

    @Test
    public void modesTorchStopAndStartChangeTheScanner() throws Exception {
        final SGWebView page = openScanner("3.0", "{'barcodeRecognition':'on'}");
        pageSends(page, cmds("{'c':'setFlashlightMode','p':{'mode':'on'}}"));
        // Flashlight mode "on" maps to the camera's torch mode, not to its flash mode.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, scanner().scanner.camera.getParameters().getFlashMode());

        // This setScannerMode is sent under version 2.0 and turns recognition off, so the next
        // frame, "first", must produce nothing.
        pageSends(page, cmds("{'c':'setScannerMode','p':{'barcodeRecognition':'off','imageCapturing':'off'}}").replace("3.0", "2.0"));
        scanner().decode(qrFrame("first"), size, size);
        pageSends(page, cmds("{'c':'setScannerMode','p':{'barcodeRecognition':'on','imageCapturing':'off','cardRecognition':'off'}}"));
        scanner().decode(qrFrame("second"), size, size);
        final String script = pageScript(page);
        // "first" must not appear anywhere in the page's script, not only in a result.
        assertTrue(script, !script.contains("first") && script.contains("\"code\":\"second\""));
        // image capturing is off: no image
        pageSends(page, cmds("{'c':'scannerCaptureImage','p':{'requestId':'r2','width':40,'height':30}}"));
        // With image capturing off, the request gets no reply at all, not even an error naming r2.
        assertFalse(pageScript(page).contains("r2"));

        pageSends(page, cmds("{'c':'stopScanner','p':{}}"));
        assertFalse(scanner().isRunning());
        pageSends(page, cmds("{'c':'startScanner','p':{}}"));
        assertTrue(scanner().isRunning());
        // The torch setting survives stopping and restarting the scanner.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, scanner().scanner.camera.getParameters().getFlashMode());
    }

    @Test
    public void cardModeOpensScannerWithoutDecodingBarcodes() throws Exception {
        final SGWebView page = openScanner("3.0", "{'cardRecognition':'on'}");
        assertTrue(scanner().isRunning());
        scanner().decode(qrFrame("ticket-42"), size, size);
        // String.valueOf turns a null script into the text "null", so the check still works when
        // the page received no script at all.
        assertFalse(String.valueOf(pageScript(page)).contains("barcodeRecognitionResult"));
    }
}
