package com.vivo.unionsdk.cmd;

/** Command "reconnect" to the service app. */
public class ClientReconnectRemoteCommand extends BaseCommand {

    public ClientReconnectRemoteCommand() {
        super("reconnect");
    }
}
