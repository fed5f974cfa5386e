package com.vivo.unionsdk.cmd;

/** Command "gameVibrate" to the service app. */
public class GameVibrateCommand extends BaseCommand {

    public GameVibrateCommand() {
        super("gameVibrate");
    }

    public void setEffectID(int effectId) {
        params.put("effectId", String.valueOf(effectId));
    }
}
