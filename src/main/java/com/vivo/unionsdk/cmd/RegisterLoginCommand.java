/*
 * Builds the "registerLogin" command from an account's name, uid, token and extra data.
 */
package com.vivo.unionsdk.cmd;

/** Command "registerLogin" to the service app. */
public class RegisterLoginCommand extends BaseCommand {

    public RegisterLoginCommand() {
        super("registerLogin");
    }

    /**
     * The four values go under fixed keys, and each one is stored exactly as passed.
     */
    public void setCommandParams(String name, String uid, String token, String extra) {
        params.put("name", name);
        params.put("uid", uid);
        params.put("token", token);
        params.put("extra", extra);
    }
}
