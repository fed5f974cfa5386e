package com.vivo.unionsdk.cmd;

/** Command "getRealNameInfo" to the service app. */
public class GetRealNameInfoCommand extends BaseCommand {

    public GetRealNameInfoCommand() {
        super("getRealNameInfo");
    }
}
