package com.telbero.android.lib.model.commands.server;

import com.telbero.android.lib.model.commands.SGServerCommand;
import com.telbero.android.lib.web.WebPatterns;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the state of the app's permissions under the "getAppPermissionsResponse" command name.
 * The parameters are the permission names with "allowed" or "not_allowed", as a page gets them.
 */
public class SGgetAppPermissionsResponse extends SGServerCommand implements WebPatterns {

    private Map<String, String> permissions;

    /**
     * The map is copied, since the caller clears its own after sending.
     */
    public SGgetAppPermissionsResponse(Map<String, String> permissions) {

        this.permissions = new HashMap<String, String>(permissions);

        createAndSetParameters();

    }

    private void createAndSetParameters() {

        super.setParametersForCompleteJson("getAppPermissionsResponse", permissions);

    }

}
