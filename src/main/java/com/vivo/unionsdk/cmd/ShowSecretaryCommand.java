package com.vivo.unionsdk.cmd;

/** Command "showSecretary" to the service app. */
public class ShowSecretaryCommand extends BaseCommand {

    public ShowSecretaryCommand() {
        super("showSecretary");
    }
}
