package com.vivo.unionsdk.cmd;

import android.app.Activity;

import java.util.Map;

/** Command "jump" to the service app: open its page of the given type for this app. */
public class JumpCommand extends BaseCommand {

    public JumpCommand(Activity activity, int jumpType, Map<String, String> pageParams) {
        super("jump");
        if (pageParams != null) {
            params.putAll(pageParams);
        }
        params.put("jumpType", String.valueOf(jumpType));
        params.put("orientation", String.valueOf(activity.getResources().getConfiguration().orientation));
    }
}
