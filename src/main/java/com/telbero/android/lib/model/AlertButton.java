package com.telbero.android.lib.model;

import java.util.Map;

/**
 * A button of an alert, built from a showAlert button: {title, +cmd: {c, p}}.
 */
public class AlertButton {

    /**
     * text of the button
     */
    public final String title;

    /**
     * command run when the button is pressed, {c, p}; may be null
     */
    public final Map<String, Object> cmd;

    public AlertButton(final Map<String, Object> buttonSpec) {
        this.title = (String) buttonSpec.get("title");
        this.cmd = (Map<String, Object>) buttonSpec.get("cmd");
    }
}
