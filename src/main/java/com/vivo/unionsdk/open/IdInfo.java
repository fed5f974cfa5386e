package com.vivo.unionsdk.open;

/** Device identifiers from the supplementary-id provider. */
public interface IdInfo {
    String getVaid();
}
