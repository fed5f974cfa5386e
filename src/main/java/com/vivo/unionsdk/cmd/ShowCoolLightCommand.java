package com.vivo.unionsdk.cmd;

/** Command "showCoolLight" to the service app. */
public class ShowCoolLightCommand extends BaseCommand {

    public ShowCoolLightCommand() {
        super("showCoolLight");
    }

    public void setLevel(int level) {
        params.put("level", String.valueOf(level));
    }
}
