package com.vivo.httpdns.test;

import com.vivo.httpdns.config.Config;

/**
 * Debug hook: sees the config each resolution runs with (kept only while debug logging is on).
 */
public interface ApiInterface {

    void doRequestIpsByHostSync(Config config);

    void doRequestIpsByHostAsync(Config config);
}
