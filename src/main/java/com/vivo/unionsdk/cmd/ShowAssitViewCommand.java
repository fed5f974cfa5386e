/*
 * Builds the "showAssistView" command, carrying the view's position, a full-screen flag and the
 * caller's tag.
 */
package com.vivo.unionsdk.cmd;

/** Command "showAssistView" to the service app. */
public class ShowAssitViewCommand extends BaseCommand {

    public ShowAssitViewCommand() {
        super("showAssistView");
    }

    public void setCommandParams(int x, int y, boolean fullScreen, String from) {
        // The coordinates and the flag are stored as text, for example x 40 becomes "40" and true
        // becomes "true".
        params.put("x", String.valueOf(x));
        params.put("y", String.valueOf(y));
        params.put("fullScreen", String.valueOf(fullScreen));
        params.put("from", from);
    }
}
