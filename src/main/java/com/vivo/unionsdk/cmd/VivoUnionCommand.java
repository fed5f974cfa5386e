/*
 * Builds the "vivoUnion" command, which names an API and carries its parameters as one string.
 */
package com.vivo.unionsdk.cmd;

/** Command "vivoUnion" to the service app. */
public class VivoUnionCommand extends BaseCommand {

    public VivoUnionCommand() {
        super("vivoUnion");
    }

    public void setCommandParams(String api, String apiParams) {
        params.put("api", api);
        params.put("params", apiParams);
    }
}
