package com.vivo.sdkplugin.request;

import com.vivo.unionsdk.cmd.BaseCommand;

import java.util.HashMap;

/** Command "account" to the service app: verify the CP's token, app id, key and signature. */
public class AccountRequest extends BaseCommand {

    public AccountRequest() {
        super("account");
    }

    public void setParams(HashMap<String, String> requestParams) {
        params.putAll(requestParams);
    }
}
