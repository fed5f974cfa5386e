/*
 * Builds the "launch" command for the service app, carrying the channel id and package version as
 * string parameters.
 */
package com.vivo.unionsdk.cmd;

/** Command "launch" to the service app. */
public class ClientLaunchCommand extends BaseCommand {

    public ClientLaunchCommand() {
        super("launch");
    }

    public void setParams(String channelId, String packageVersion) {
        params.put("channelId", channelId);
        params.put("packageVersion", packageVersion);
    }
}
