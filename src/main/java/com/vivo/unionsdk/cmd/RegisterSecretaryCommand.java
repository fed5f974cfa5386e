package com.vivo.unionsdk.cmd;

/** Command "registerSecretary" to the service app. */
public class RegisterSecretaryCommand extends BaseCommand {

    public RegisterSecretaryCommand() {
        super("registerSecretary");
    }
}
