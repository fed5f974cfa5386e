package com.vivo.unionsdk.open;

/** A callback the game hands to the init; it is carried with the config and given back to the client. */
public interface InitCallback {

}
