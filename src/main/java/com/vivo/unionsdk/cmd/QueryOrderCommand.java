package com.vivo.unionsdk.cmd;

/** Command "queryOrder" to the service app. */
public class QueryOrderCommand extends BaseCommand {

    public QueryOrderCommand() {
        super("queryOrder");
    }
}
