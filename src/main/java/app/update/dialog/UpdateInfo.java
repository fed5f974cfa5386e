/*
 * Holds one update's parameters, copied from a string map in the constructor. A missing key falls
 * back to a default. The three int fields go through Integer.parseInt, so a present but
 * non-numeric value throws. With a null map every field keeps its Java default: null strings, 0
 * and false. The installed and downloaded flags are set afterwards by callers such as
 * ShowDialogTask.
 */
package app.update.dialog;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class UpdateInfo {

    public String packageName;

    public String iconUrl;

    public String title;

    public int versionCode;

    public int state;

    public String savePath;

    public String url;

    public boolean installed;

    public boolean downloaded;

    public int progress;

    /**
     * Keys and numeric defaults come from the decoding helpers, so the same map must be built with
     * matching keys.
     */
    public UpdateInfo(HashMap<String, String> map) {
        if (map != null) {
            this.url = getMapValue(map, StringDecryptor.decryptString(new byte[]{},99), "");
            this.savePath = getMapValue(map, StringDecryptor.decryptString(new byte[]{},27), "");
            this.title = getMapValue(map, StringDecoder.decode(new byte[]{},57), "");
            this.iconUrl = getMapValue(map, StringDecryptor.decryptString(new byte[]{},163), "");
            this.packageName = getMapValue(map, StringDecoder.decode(new byte[]{},117), "");
            // The default is used only when the key is absent. An empty string stored under the
            // key still reaches parseInt and throws.
            this.versionCode = Integer.parseInt(getMapValue(map, StringDecoder.decode(new byte[]{},186), StringDecoder.decode(new byte[]{},136)));
            this.state = Integer.parseInt(getMapValue(map, StringDecoder.decode(new byte[]{},16), StringDecoder.decode(new byte[]{},153)));
            this.progress = Integer.parseInt(getMapValue(map, StringDecryptor.decryptString(new byte[]{},75), StringDecoder.decode(new byte[]{},183)));
        }
    }

    public void setDelay(long delay) {
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public int getProgress() {
        return this.progress;
    }

    public int getState() {
        return this.state;
    }

    public boolean isInstalled() {
        return this.installed;
    }

    public boolean isDownloaded() {
        return this.downloaded;
    }

    public String getSavePath() {
        return this.savePath;
    }

    public String getTitle() {
        return this.title;
    }

    public String getPackageNameUrl() {
        return this.packageName;
    }

    public String getUrl() {
        return this.url;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    /**
     * A key present with a null value returns null, not the default.
     */
    public final String getMapValue(HashMap<String, String> map, String str, String str2) {
        return map.containsKey(str) ? map.get(str) : str2;
    }

    /** The update's mode is kept in the icon-url field: 1 forces the update. */
    public boolean isForceUpdate() {
        // The check is a literal string match, so "01" is not forced here, although
        // Integer.parseInt in ShowDialogTask reads it as mode 1.
        return "1".equals(this.iconUrl);
    }

    public String getDownloadUrl() {
        return this.url;
    }

    /** How the new package is fetched: 0 downloaded in the app, 1 from the app store, 2 from its web page. */
    public int getUpdateType() {
        return this.state;
    }
}
