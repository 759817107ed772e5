package com.telbero.android.lib.model.camera;

import android.hardware.Camera;
import android.media.CamcorderProfile;

import com.telbero.android.lib.controller.logger.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The cameras of the device as the old android.hardware.Camera API describes them, for devices
 * before API level 21. Each camera is opened briefly to read its parameters.
 */
@SuppressWarnings("deprecation")
public final class LegacyCameraInfo {

    private static final String TAG = "LegacyCameraInfo";

    private LegacyCameraInfo() {
    }

    /**
     * One entry per camera that can be opened, with the keys of
     * {@link Camera2Info#getCameraInformation()}; {@code type} is "front" or "back", and
     * {@code light} means the camera has a torch.
     *
     * @return the cameras, empty when none can be read
     */
    public static JSONArray getCameraInformation() {
        final JSONArray cameras = new JSONArray();
        for (int cameraId = 0; cameraId < Camera.getNumberOfCameras(); cameraId++) {
            final Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            Camera camera = null;
            try {
                camera = Camera.open(cameraId);
                final Camera.Parameters parameters = camera.getParameters();

                int width = 0;
                int height = 0;
                final List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
                if (pictureSizes != null) {
                    for (Camera.Size size : pictureSizes) {
                        if ((long) size.width * size.height > (long) width * height) {
                            width = size.width;
                            height = size.height;
                        }
                    }
                }
                final List<String> flashModes = parameters.getSupportedFlashModes();

                final JSONObject cameraJSONObject = new JSONObject();
                cameraJSONObject.put("light", flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH));
                cameraJSONObject.put("resolutionX", width);
                cameraJSONObject.put("resolutionY", height);
                cameraJSONObject.put("video", CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_HIGH));
                cameraJSONObject.put("type", info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back");
                cameras.put(cameraJSONObject);
            } catch (RuntimeException | JSONException e) {
                // Camera.open throws a RuntimeException when the camera is in use or not allowed.
                AppLogger.warning(TAG, "getCameraInformation()/camera " + cameraId + " cannot be read: " + e);
            } finally {
                if (camera != null) {
                    camera.release();
                }
            }
        }
        return cameras;
    }
}
