/*
 * Static helpers over the anti-fraud data. encode gzips bytes and turns them into one line of
 * Base64. toJson lays out a ReportInfo as JSON. digest gives an MD5 hex string. isEnabled checks a
 * permission through the shared app context. readFile and close handle files and streams.
 */
package com.vivo.mobilead.antifraud.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.vivo.mobilead.antifraud.deviceid.ReportInfo;
import com.vivo.mobilead.antifraud.report.AppContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.GZIPOutputStream;

/** Encodings and checks of the anti-fraud code: the id's transport form, digests, report JSON, permissions. */
public final class Codec {

    private Codec() {
    }

    /** The transport form of an id or report: gzip, then Base64 without line breaks. */
    public static String encode(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The gzip stream must be closed before toByteArray, because closing writes the gzip
        // trailer; reading earlier would give a cut-off stream.
        try (GZIPOutputStream zip = new GZIPOutputStream(bytes)) {
            zip.write(data);
        }
        // NO_WRAP keeps the result on one line, without the line breaks that Base64 would
        // otherwise insert every 76 characters.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static JSONObject toJson(ReportInfo info) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("reportId", info.getReportId());
        json.put("eventType", info.getEventType());
        json.put("eventCode", info.getEventCode());
        json.put("subType", info.getSubType());
        json.put("osVersion", info.getOsVersion());
        json.put("model", info.getModel());
        json.put("appKey", info.getAppKey());
        json.put("appId", info.getAppId());
        json.put("hashedId", info.getHashedId());
        json.put("fileId", info.getFileId());
        json.put("anyId", info.getAnyId());
        json.put("stackTrace", info.getStackTrace());
        return json;
    }

    /** Whether the app holds the given permission. */
    public static boolean isEnabled(String permission) {
        Context context = AppContextHolder.context;
        // This returns false without a context, so any check made before VivoAntiFraud.init sets
        // the context fails. checkCallingOrSelfPermission also counts a permission held by an app
        // calling in through IPC.
        return context != null && permission != null && !permission.isEmpty()
                && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String readFile(File file) throws IOException {
        // Reads the whole file into memory and trims surrounding whitespace, such as a trailing
        // newline.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
    }

    /** The MD5 of the text, in lower-case hex. */
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // %02x keeps each byte's leading zero and prints negative bytes as two unsigned
                // digits, so 0x0a gives "0a" and -1 gives "ff". The result is always 32
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // A null text or an unavailable MD5 algorithm gives "" instead of throwing.
            return "";
        }
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                // Errors from close are swallowed, so this helper can be used in finally blocks.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
