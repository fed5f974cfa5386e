package com.vivo.unionsdk.module.update;

/** A plugin package: file, size, digest (packageName), version, status, path and whether it is installed. */
public class VersionInfo {
    public String name;
    public long size;
    public String packageName;
    public int versionCode;
    public int status;
    public String downloadUrl;
    public boolean enabled;
}
