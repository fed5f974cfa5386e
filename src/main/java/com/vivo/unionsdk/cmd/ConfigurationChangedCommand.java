package com.vivo.unionsdk.cmd;

/** Command "configurationChanged" to the service app. */
public class ConfigurationChangedCommand extends BaseCommand {

    public ConfigurationChangedCommand() {
        super("configurationChanged");
    }
}
