package com.vivo.sdkplugin.command;

import com.vivo.unionsdk.cmd.BaseCommand;

import java.util.Map;

/** Command "pay" to the service app: make the pay order of a CP authentication. */
public class PayCommand extends BaseCommand {

    public PayCommand() {
        super("pay");
    }

    public void setParams(Map<String, String> payParams) {
        params.putAll(payParams);
    }
}
