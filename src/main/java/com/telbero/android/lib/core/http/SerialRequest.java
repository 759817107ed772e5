package com.telbero.android.lib.core.http;

import org.json.JSONException;
import org.json.JSONObject;

import com.telbero.android.lib.web.WebPatterns;

/**
 * a request to the api holding its json payload and the client serial assigned to it.
 */
public final class SerialRequest implements WebPatterns {

    /**
     * -1 means no serial assigned yet. ConnectionManager compares this against the client serial
     * to decide which requests to resend.
     */
    public int serial = -1;
    public JSONObject payload;
    private String name;

    public SerialRequest(String name, JSONObject payload) {
        this.name = name;
        this.payload = payload;
    }

    /**
     * assigns the given serial to this request if none is assigned yet and adds it to the payload.
     *
     * @param serial the client serial.
     * @return the current payload
     */
    public String serializeWithSerial(int serial) {
        // Only the first call assigns a serial, so a resent request keeps the serial it was first
        // sent with.
        if (this.serial == -1) {
            this.serial = serial;
            try {
                payload.put("serial", serial);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return payload.toString();
    }

    @Override
    public String toString() {
        return payload.toString();
    }
}
