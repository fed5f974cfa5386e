/*
 * Builds the "clientLogin" command, which carries the login info and a restore flag.
 */
package com.vivo.unionsdk.cmd;

/** Command "clientLogin" to the service app. */
public class ClientLoginCommand extends BaseCommand {

    public ClientLoginCommand() {
        super("clientLogin");
    }

    public void setCommandParams(String loginInfo, boolean restore) {
        params.put("loginInfo", loginInfo);
        // The flag is stored as the text "true" or "false".
        params.put("restore", String.valueOf(restore));
    }
}
