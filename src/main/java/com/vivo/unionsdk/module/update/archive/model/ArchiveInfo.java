package com.vivo.unionsdk.module.update.archive.model;

/** A plugin archive offered by the server: its SHA-256 digest, file name, version and address. */
public class ArchiveInfo {
    public String digest;
    public String fileName;
    public int versionCode;
    public String url;
}
