/*
 * Builds a JSON description of each camera that the platform's CameraManager reports, using the
 * application context from SGAbstractApplication. For each camera id it reads flash availability,
 * lens facing and the stream configuration map. From these it derives the largest JPEG size and
 * whether MediaRecorder output is offered, then appends one object. An access or JSON error stops
 * the loop and is logged as a warning; the cameras gathered until then are still returned.
 */
package com.telbero.android.lib.model.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.util.Size;

import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.controller.logger.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cameras of the device as the Camera2 API (API level 21 and later) describes them.
 */
public final class Camera2Info {

    private static final String TAG = "Camera2Info";

    private Camera2Info() {
    }

    /**
     * One entry per camera: {@code light} (has a flash), {@code resolutionX} and
     * {@code resolutionY} (the largest JPEG size, 0 when none is listed), {@code video} (can
     * record video) and {@code type} ("front", "back" or "external").
     *
     * @return the cameras, empty when none can be read
     */
    public static JSONArray getCameraInformation() {
        final JSONArray cameras = new JSONArray();
        final CameraManager cameraManager = (CameraManager) SGAbstractApplication.getAppContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String cameraId : cameraManager.getCameraIdList()) {
                final CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                final Boolean flash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                final Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                final StreamConfigurationMap streams = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

                int width = 0;
                int height = 0;
                boolean video = false;
                if (streams != null) {
                    final Size[] pictureSizes = streams.getOutputSizes(ImageFormat.JPEG);
                    if (pictureSizes != null) {
                        for (Size size : pictureSizes) {
                            // Pixel areas are compared as long, so the product cannot overflow
                            // int. The first listed size always beats the 0 by 0 start, and a tie
                            // keeps the earlier size. For example, 4000x3000 (12,000,000) replaces
                            // 1920x1080 (2,073,600).
                            if ((long) size.getWidth() * size.getHeight() > (long) width * height) {
                                width = size.getWidth();
                                height = size.getHeight();
                            }
                        }
                    }
                    final Size[] videoSizes = streams.getOutputSizes(MediaRecorder.class);
                    // Any MediaRecorder output size counts as video support, while a null or empty
                    // array gives false.
                    video = videoSizes != null && videoSizes.length > 0;
                }

                final String type;
                // A null facing, or any value other than front or back (such as
                // LENS_FACING_EXTERNAL), falls through to "external".
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    type = "front";
                } else if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    type = "back";
                } else {
                    type = "external";
                }

                final JSONObject camera = new JSONObject();
                // A missing flash key counts as no flash, and the null check keeps the Boolean
                // from being unboxed while null.
                camera.put("light", flash != null && flash);
                camera.put("resolutionX", width);
                camera.put("resolutionY", height);
                camera.put("video", video);
                camera.put("type", type);
                cameras.put(camera);
            }
        } catch (CameraAccessException | JSONException e) {
            AppLogger.warning(TAG, "getCameraInformation()/cameras cannot be read: " + e);
        }
        return cameras;
    }
}
