/*
 * Builds the setPushToken server command: the constructor stores the token, then passes it wrapped
 * in an inner object to setParametersForCompleteJson.
 */
package com.telbero.android.lib.model.commands.server;

import com.telbero.android.lib.model.commands.SGServerCommand;
import com.telbero.android.lib.web.WebPatterns;

/**
 * Sends the push registration id of the device under the "setPushToken" command name.
 */
public class SGsetPushToken extends SGServerCommand implements WebPatterns {

    private String token;

    public SGsetPushToken(String token) {

        this.token = token;

        // Runs after the token is stored, because it reads the field.
        createAndSetParameters();

    }

    private void createAndSetParameters() {

        super.setParametersForCompleteJson("setPushToken", new setPushToken(token));

    }

    private class setPushToken {
        private String token;

        public setPushToken(String token) {
            this.token = token;
        }
    }

}
