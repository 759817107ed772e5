/*
 * Builds a request body that is itself a JSONObject. The constructor writes the session's stored
 * variables under "vars", a version under "ver" and an empty array under "cmds". Commands added
 * later go into that same array, so they show up in the object without being put again. The url
 * and identifier are plain Java fields and never become JSON members. The no-argument constructor
 * uses version "2.0".
 */
package com.telbero.android.lib.model.commands.server;

import android.content.Context;

import com.google.gson.Gson;
import com.telbero.android.app.AppSession;
import com.telbero.android.lib.config.DebugConfig;
import com.telbero.android.lib.controller.storage.VariableStore;
import com.telbero.android.lib.web.WebPatterns;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SGCommandsJson extends JSONObject implements WebPatterns {
    private Context activity;
    /**
     * The same array instance is stored under "cmds", so each later put into it changes the JSON
     * content too.
     */
    private JSONArray mCmdListArr = new JSONArray();
    private String url;
    private String identifier;

    public SGCommandsJson(String version, String deviceID) {
        super();
        try {

            // Any JSONException here is only printed, so the object can end up without "ver" or
            // "cmds".
            this.setRequestVariables();
            this.setVersion(version);
            this.put("cmds", mCmdListArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public SGCommandsJson() {
        this("2.0", DebugConfig.deviceId);
    }


    public void setVersion(String v) {
        // A null version is skipped, so no "ver" key is written.
        if (v != null) {
            try {
                put("ver", v);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * We send all stored cache variables here with each other.
     */
    public void setRequestVariables() {
        try {
            // Must run before variableStore is read so the session store exists. The map is turned
            // into a JSON string by Gson and parsed back into a JSONObject for "vars".
            AppSession.ensureInitialized();
            final HashMap<String, String> variables = AppSession.variableStore.getVariables(VariableStore.noContext);
            final Gson gson = new Gson();
            put("vars", new JSONObject(gson.toJson(variables)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addSGCommand(JSONObject cmdJson) {
        // Null commands are ignored, so they never count toward getCommandListLength.
        if (cmdJson != null) {
            mCmdListArr.put(cmdJson);
        }
    }

    public int getCommandListLength() {
        return mCmdListArr.length();
    }

    /**
     * Counts only queued commands; "vars" and "ver" do not make the object non-empty.
     */
    public boolean isEmpty() {
        return getCommandListLength() == 0;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

}
