package com.vivo.unionsdk.cmd;

/** Command "missOrderHandler" to the service app. */
public class MissOrderHandlerCommand extends BaseCommand {

    public MissOrderHandlerCommand() {
        super("missOrderHandler");
    }
}
