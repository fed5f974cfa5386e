/*
 * Builds the "jumpIndirect" command, carrying the jump type.
 */
package com.vivo.unionsdk.cmd;

import com.vivo.unionsdk.open.VivoConstants;

/** Command "jumpIndirect" to the service app. */
public class JumpIndirectCommand extends BaseCommand {

    public JumpIndirectCommand() {
        super("jumpIndirect");
    }

    public void setParams(VivoConstants.JumpType jumpType) {
        // name() sends the constant's declared name, not its ordinal, so renaming a constant
        // changes the value sent.
        params.put("jumpType", jumpType.name());
    }
}
