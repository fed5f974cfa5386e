package com.vivo.unionsdk.cmd;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A command the SDK sends to the service app: its key and its parameters as a JSON object.
 */
public abstract class BaseCommand {
    private final String commandKey;
    protected final Map<String, String> params = new HashMap<>();

    protected BaseCommand(String commandKey) {
        this.commandKey = commandKey;
    }

    public String getCommandKey() {
        return commandKey;
    }

    public String getJsonArg() {
        return new JSONObject(params).toString();
    }

    @Override
    public String toString() {
        return commandKey + getJsonArg();
    }
}
