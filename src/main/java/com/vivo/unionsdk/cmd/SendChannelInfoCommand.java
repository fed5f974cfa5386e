package com.vivo.unionsdk.cmd;

/** Command "channelInfo" to the service app. */
public class SendChannelInfoCommand extends BaseCommand {

    public SendChannelInfoCommand() {
        super("channelInfo");
    }

    public void setParams(String channelId) {
        params.put("channelId", channelId);
    }
}
