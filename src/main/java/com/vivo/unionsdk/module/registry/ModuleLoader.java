package com.vivo.unionsdk.module.registry;

import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.LOG;

import java.util.Map;

/**
 * Loads the optional feature modules that the init config names. This build bundles none.
 */
public final class ModuleLoader {

    private ModuleLoader() {
    }

    public static void loadModules(ISdkClient client, Map<String, String> config) {
        LOG.d("ModuleLoader", "no modules bundled; config " + config);
    }
}
