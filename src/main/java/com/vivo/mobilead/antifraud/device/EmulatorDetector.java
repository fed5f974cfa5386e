/*
 * Builds a device-check report for anti-fraud use by running several local checks and
 * concatenating one text flag per check. Each check turns to text through flagToText, so every
 * check adds one of two strings. The checks look for files on disk, read a system file and search
 * it for keywords, compare the two caller-supplied strings against fixed values, and compare
 * Android Build properties against strings obtained from StringCipher.decrypt or
 * ApiClient.canvasWidth. Every check swallows its own exceptions and reports false instead.
 */
package com.vivo.mobilead.antifraud.device;

import android.os.Build;

import java.io.File;
import java.io.FileInputStream;

import app.crypto.ApiClient;
import app.crypto.StringCipher;
import com.vivo.mobilead.antifraud.util.Codec;
import com.vivo.mobilead.net.HttpUtil;

public final class EmulatorDetector {

    private static String cache = "";

    /**
     * Compared case-insensitively against the phone number in matchesEmulatorName.
     */
    private static final String[] emulatorName = {};

    /**
     * Paths probed by hasRootFiles; the first existing path makes the flag true.
     */
    private static final String[] rootFilePaths = {};

    private static final String[] emulatorFilePaths = {};

    // 判断手机内的模拟器关键字
    private static final String[] cpuinfoKeywords = {};

    /**
     * Appends seven flags in fixed order: root files, cpuinfo keyword, emulator files, a constant
     * false, phone-number match, Build property match, IMSI match. No separators are added, so
     * each check is identified only by its position.
     */
    public static String buildReport(String phoneNumber, String imsi) {
        final StringBuilder builder = new StringBuilder();
        builder.append(flagToText(hasRootFiles()));
        builder.append(flagToText(hasCpuinfoKeyword()));
        builder.append(flagToText(hasEmulatorFiles()));
        // The fourth position always holds the false text.
        builder.append(flagToText(false));
        builder.append(flagToText(matchesEmulatorName(phoneNumber)));
        // 一些 emulator build props
        final String board = Build.BOARD;
        final String bootloader = Build.BOOTLOADER;
        final String brand = Build.BRAND;
        final String device = Build.DEVICE;
        final String hardware = Build.HARDWARE;
        final String model = Build.MODEL;
        final String product = Build.PRODUCT;
        // True if any one of the seven Build fields equals its comparison string; String.equals
        // returns false for a null field rather than throwing.
        builder.append(flagToText(StringCipher.decrypt(new byte[]{}, 181).equals(board)
                || ApiClient.canvasWidth(new byte[]{}, 221).equals(bootloader)
                || ApiClient.canvasWidth(new byte[]{}, 0).equals(brand)
                || ApiClient.canvasWidth(new byte[]{}, 176).equals(device)
                || StringCipher.decrypt(new byte[]{}, 45).equals(model)
                || StringCipher.decrypt(new byte[]{}, 244).equals(product)
                || StringCipher.decrypt(new byte[]{}, 167).equals(hardware)));
        // A null imsi makes toLowerCase throw, which matchesLowerCaseName catches and reports as
        // false.
        builder.append(flagToText(matchesLowerCaseName(imsi)));
        return builder.toString();
    }

    /**
     * Returns true on the first existing path; an exception raised while probing ends the loop and
     * gives false.
     */
    private static boolean hasRootFiles() {
        try {
            for (String filePath : rootFilePaths) {
                if (new File(filePath).exists()) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * A null phoneNumber never matches, because equalsIgnoreCase returns false for a null
     * argument.
     */
    private static boolean matchesEmulatorName(String phoneNumber) {
        try {
            for (String emulatorName : emulatorName) {
                if (emulatorName.equalsIgnoreCase(phoneNumber)) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    private static boolean hasEmulatorFiles() {
        try {
            for (String filePath : emulatorFilePaths) {
                if (new File(filePath).exists()) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    private static boolean isEmulatorPlaceholder() {
        return false;
    }

    /**
     * Reads the whole file named by the decrypted path into memory, decodes it with the platform
     * default charset and does a substring search for each keyword. Any failure, including an
     * Error, gives false.
     */
    private static boolean hasCpuinfoKeyword() {
        try {
            final File file = new File(StringCipher.decrypt(new byte[]{}, 14));
            if (file.exists() && file.canRead()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    final String cpuinfo = new String(HttpUtil.readAllBytes(fis));
                    for (String keyword : cpuinfoKeywords) {
                        if (cpuinfo.contains(keyword)) {
                            return true;
                        }
                    }
                    return false;
                } catch (Exception ignored) {
                } finally {
                    // Runs even when the loop returns early, so the stream is closed on every path
                    // once it is opened.
                    Codec.close(fis);
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Maps a check result to one of two fixed strings, one from ApiClient.canvasWidth and one from
     * StringCipher.decrypt.
     */
    private static String flagToText(boolean exists) {
        return exists ? ApiClient.canvasWidth(new byte[]{}, 119) : StringCipher.decrypt(new byte[]{}, 121);
    }

    private static boolean matchesLowerCaseName(String imsi) {
        try {
            // Lower-cases with the default locale, so the comparison ignores the case of the input
            // but not of the comparison string.
            String imsiName = imsi.toLowerCase();
            return imsiName.equals(StringCipher.decrypt(new byte[]{}, 29));
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Same seven Build fields as in buildReport but compared against strings from different key
     * arguments; the first equal field gives true.
     */
    private static boolean hasEmulatorBuildProps() {
        final String board = Build.BOARD;
        final String bootloader = Build.BOOTLOADER;
        final String brand = Build.BRAND;
        final String device = Build.DEVICE;
        final String hardware = Build.HARDWARE;
        final String model = Build.MODEL;
        final String product = Build.PRODUCT;
        return StringCipher.decrypt(new byte[]{}, 162).equals(board)
                || StringCipher.decrypt(new byte[]{}, 233).equals(bootloader)
                || StringCipher.decrypt(new byte[]{}, 167).equals(brand)
                || StringCipher.decrypt(new byte[]{}, 172).equals(device)
                || StringCipher.decrypt(new byte[]{}, 42).equals(model)
                || StringCipher.decrypt(new byte[]{}, 65).equals(product)
                || StringCipher.decrypt(new byte[]{}, 145).equals(hardware);
    }
}
