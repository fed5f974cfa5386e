package com.vivo.unionsdk.cmd;

/** Command "queryVibrateStatus" to the service app. */
public class QueryVibrateEnableStatusCommand extends BaseCommand {

    public QueryVibrateEnableStatusCommand() {
        super("queryVibrateStatus");
    }
}
