/*
 * Builds the "restoreLogin" command from an account and, optionally, its parent account, each
 * packed into one parameter.
 */
package com.vivo.unionsdk.cmd;

import com.vivo.sdkplugin.params.CallParams;

import org.json.JSONObject;

/** Command "restoreLogin" to the service app. */
public class RestoreLoginStateCommand extends BaseCommand {

    public RestoreLoginStateCommand() {
        super("restoreLogin");
    }

    public void setCommandPrams(CallParams account) {
        // The account's map becomes JSON object text, so the whole account travels as a single
        // string value under "account".
        params.put("account", new JSONObject(account.toMap()).toString());
    }

    public void addParentParam(CallParams parent) {
        // The parent account is packed the same way, under "parent".
        params.put("parent", new JSONObject(parent.toMap()).toString());
    }
}
