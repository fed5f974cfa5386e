package com.vivo.unionsdk.cmd;

/** Command "completeOrder" to the service app. */
public class SendCompleteOrderCommand extends BaseCommand {

    public SendCompleteOrderCommand() {
        super("completeOrder");
    }

    public void setParams(String transNos) {
        params.put("transNos", transNos);
    }
}
