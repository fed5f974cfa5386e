/*
 * Collects the local ids of one fingerprint as strings and turns them into the JSON object that
 * DeviceProvider puts under "ids". DeviceIdManager2.fillInfo and AppIdCollector.collectAppId fill
 * the fields through the setters, and toJson is called after both.
 */
package com.vivo.mobilead.antifraud.deviceid;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's local ids as the fingerprint carries them: the ids each local store holds ({@link DeviceIdManager2#fillInfo})
 * and the app id the collector finds ({@link com.vivo.mobilead.antifraud.device.AppIdCollector}).
 */
public class AppIdListener {

    /**
     * Each field starts as "", so toJson still writes the key when no store or collector set a
     * value. A null passed to a setter removes the key instead, because JSONObject.put drops a
     * name mapped to null.
     */
    private String appId = "";
    private String hashedId = "";
    private String fileId = "";
    private String secondaryId = "";
    private String fileListId = "";
    private String packageId = "";
    private String pathsId = "";
    private String anyId = "";

    public void onAppIdCollected(String appId) {
        this.appId = appId;
    }

    public void setHashedId(String hashedId) {
        this.hashedId = hashedId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setSecondaryId(String secondaryId) {
        this.secondaryId = secondaryId;
    }

    public void setFileListId(String fileListId) {
        this.fileListId = fileListId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPathsId(String pathsId) {
        this.pathsId = pathsId;
    }

    public void setAnyId(String anyId) {
        this.anyId = anyId;
    }

    /**
     * Each key is named after its field, so renaming a key here changes the fingerprint that the
     * id server receives.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appId", appId);
        json.put("hashedId", hashedId);
        json.put("fileId", fileId);
        json.put("secondaryId", secondaryId);
        json.put("fileListId", fileListId);
        json.put("packageId", packageId);
        json.put("pathsId", pathsId);
        json.put("anyId", anyId);
        return json;
    }
}
