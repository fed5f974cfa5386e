/*
 * Builds the "requestLogout" command, carrying the logout reason.
 */
package com.vivo.unionsdk.cmd;

/** Command "requestLogout" to the service app. */
public class ClientRequestLogoutCommand extends BaseCommand {

    public ClientRequestLogoutCommand() {
        super("requestLogout");
    }

    public void setCommandParams(int reason) {
        // The reason is stored as decimal text, so 3 becomes "3".
        params.put("reason", String.valueOf(reason));
    }
}
