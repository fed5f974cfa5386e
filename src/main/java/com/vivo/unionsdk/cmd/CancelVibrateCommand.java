package com.vivo.unionsdk.cmd;

/** Command "cancelVibrate" to the service app. */
public class CancelVibrateCommand extends BaseCommand {

    public CancelVibrateCommand() {
        super("cancelVibrate");
    }
}
