package com.telbero.android.lib.model.commands;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A command sent to the server: its name and its parameters, which are turned into JSON with Gson
 * (fields by their names, null fields left out).
 */
public class SGServerCommand {

    private String commandName;
    private Object parameters;

    /**
     * Sets the name and the parameters of the command.
     *
     * @param commandName the command name, sent as "c"
     * @param parameters  the object whose fields are sent as "p"
     */
    public void setParametersForCompleteJson(String commandName, Object parameters) {
        this.commandName = commandName;
        this.parameters = parameters;
    }

    /**
     * @return the command as {"c": name, "p": parameters}
     */
    public JSONObject toJsonObject() {
        JSONObject command = new JSONObject();
        try {
            command.put("c", commandName);
            command.put("p", new JSONObject(new Gson().toJson(parameters)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }
}
