/*
 * Fetches the plugin config for this app and passes the archive it describes to ArchiveInstaller.
 * DataRequest sends the package name to configUrl. The parser below turns the response's "data"
 * object into an ArchiveInfo, and the success listener hands that to downloadAndInstall. A failure
 * is only logged.
 */
package com.vivo.unionsdk.module.update.request;

import android.content.Context;

import com.vivo.unionsdk.install.ArchiveInstaller;
import com.vivo.unionsdk.module.update.archive.model.ArchiveInfo;
import com.vivo.unionsdk.network.DataLoadError;
import com.vivo.unionsdk.network.DataLoadListener;
import com.vivo.unionsdk.network.DataParser;
import com.vivo.unionsdk.network.DataRequest;
import com.vivo.unionsdk.network.DataResult;
import com.vivo.unionsdk.utils.LOG;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Asks the plugin server which plugin archive to use and installs the one it offers. The server's
 * address is the system property "unionsdk.moduleConfigUrl".
 */
public final class ModuleUpdater {
    /**
     * Read once when the class loads and defaults to "". Because the field is public and mutable,
     * it can be set before requestConfig is called.
     */
    public static String configUrl = System.getProperty("unionsdk.moduleConfigUrl", "");

    private ModuleUpdater() {
    }

    public static void requestConfig(final Context context) {
        // The package name is the only request parameter.
        HashMap<String, String> params = new HashMap<>();
        params.put("packageName", context.getPackageName());
        DataRequest.request(configUrl, params, new DataLoadListener() {
            @Override
            public void onDataLoadSucceeded(DataResult result) {
                // The cast relies on the parser below, which stores an ArchiveInfo as the result's
                // data.
                ArchiveInstaller.downloadAndInstall(context, (ArchiveInfo) result.getData());
            }

            @Override
            public void onDataLoadFailed(DataLoadError error) {
                // A null error is logged with code -1.
                LOG.i("ModuleUpdater", "no plugin config, code " + (error == null ? -1 : error.getErrorCode()));
            }
        }, new DataParser() {
            @Override
            public DataResult parseData(JSONObject json) {
                DataResult result = new DataResult();
                // optJSONObject returns null when "data" is missing or is not an object; in that
                // case the result carries no ArchiveInfo.
                JSONObject archive = json.optJSONObject("data");
                if (archive != null) {
                    ArchiveInfo info = new ArchiveInfo();
                    // The opt getters fill missing fields with "" or 0, so an incomplete archive
                    // still parses, for example a missing versionCode becomes 0.
                    info.url = archive.optString("url");
                    info.fileName = archive.optString("fileName");
                    info.versionCode = archive.optInt("versionCode");
                    info.digest = archive.optString("digest");
                    result.setData(info);
                }
                return result;
            }
        });
    }
}
