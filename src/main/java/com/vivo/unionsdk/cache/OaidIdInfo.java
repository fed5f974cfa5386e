/*
 * Immutable pair of an OAID and a VAID; getVaid satisfies IdInfo, while getOaid is an extra getter
 * for callers that hold this type.
 */
package com.vivo.unionsdk.cache;

import com.vivo.unionsdk.open.IdInfo;

/** Device ids that include the OAID. */
public class OaidIdInfo implements IdInfo {
    private final String oaid;
    private final String vaid;

    public OaidIdInfo(String oaid, String vaid) {
        this.oaid = oaid;
        this.vaid = vaid;
    }

    public String getOaid() {
        return oaid;
    }

    @Override
    public String getVaid() {
        return vaid;
    }
}
