package com.vivo.unionsdk.open;

/** Result of a pay: 0 paid, -1 cancelled, -100 unknown (query the order), other codes failed. */
public interface VivoPayCallback {
    void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo);
}
