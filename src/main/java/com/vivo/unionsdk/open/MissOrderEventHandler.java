package com.vivo.unionsdk.open;

import java.util.List;

/** Receives orders paid earlier whose delivery was not confirmed. */
public interface MissOrderEventHandler {
    void process(List<OrderResultInfo> orders);
}
