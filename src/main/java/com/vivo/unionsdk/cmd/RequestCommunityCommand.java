package com.vivo.unionsdk.cmd;

/** Command "requestCommunity" to the service app. */
public class RequestCommunityCommand extends BaseCommand {

    public RequestCommunityCommand() {
        super("requestCommunity");
    }
}
