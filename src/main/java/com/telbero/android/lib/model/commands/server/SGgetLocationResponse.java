/*
 * Builds the getLocationResponse server command: the constructor stores the four values, then
 * hands them wrapped in an inner object to the superclass's setParametersForCompleteJson under
 * that command name.
 */
package com.telbero.android.lib.model.commands.server;

import com.telbero.android.lib.model.commands.SGServerCommand;

/**
 * Sends a location result as getLocationResponse: success, longitude, latitude and accuracy. A
 * failed request sends success false with zeroed values.
 */
public class SGgetLocationResponse extends SGServerCommand {

    private boolean success;
    private double longitude;
    private double latitude;
    private float accuracy;

    public SGgetLocationResponse(boolean success, double longitude, double latitude, float accuracy) {

        this.success = success;
        this.longitude = longitude;
        this.latitude = latitude;
        this.accuracy = accuracy;

        // Must follow the assignments above, since it reads the fields; called earlier it would
        // pass false and zeros.
        createAndSetParameters();

    }

    private void createAndSetParameters() {

        super.setParametersForCompleteJson("getLocationResponse", new getLocationResponse(success, longitude, latitude, accuracy));

    }

    /**
     * Its fields, one per value, form the parameter object given to the superclass.
     */
    private class getLocationResponse {
        private boolean success;
        private double longitude;
        private double latitude;
        private float accuracy;

        public getLocationResponse(boolean success, double longitude, double latitude, float accuracy) {
            this.success = success;
            this.longitude = longitude;
            this.latitude = latitude;
            this.accuracy = accuracy;
        }
    }

}
