/*
 * Builds the "hideAssistView" command, carrying a delay and the caller's tag.
 */
package com.vivo.unionsdk.cmd;

/** Command "hideAssistView" to the service app. */
public class HideAssitViewCommand extends BaseCommand {

    public HideAssitViewCommand() {
        super("hideAssistView");
    }

    public void setCommandParams(long delay, String from) {
        // The delay is stored as decimal text, so 500 becomes "500".
        params.put("delay", String.valueOf(delay));
        params.put("from", from);
    }
}
