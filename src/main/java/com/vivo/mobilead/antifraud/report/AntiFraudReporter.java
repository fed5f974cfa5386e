/*
 * Builds a JSON error report from a Throwable. It fills a ReportInfo with event fields, the
 * Android release and model, the app key and id from the option, and three identifiers from
 * DeviceIdManager2. It then adds a stack trace of at most 4096 characters and encodes the
 * serialized record with Codec. The encoded text goes inside an outer JSONObject that also carries
 * the record's report id. The single instance comes from a holder class, so the option is read
 * once, when that instance is created.
 */
package com.vivo.mobilead.antifraud.report;

import android.os.Build;

import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.deviceid.DeviceIdManager2;
import com.vivo.mobilead.antifraud.deviceid.ReportInfo;
import com.vivo.mobilead.antifraud.util.Codec;

import java.io.PrintWriter;
import java.io.StringWriter;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public final class AntiFraudReporter {

  private AntiFraudReporter() {
    // The option is captured only here, so a later change to VivoAntiFraud.option is not seen. If
    // it is null at this point, no report from this instance gets an app key or id.
    option = VivoAntiFraud.option;
  }

  /**
   * The JVM initializes this holder class, and so creates INSTANCE, on the first getInstance call
   * and only once.
   */
  public static final class InstanceHolder {
    private static final AntiFraudReporter INSTANCE = new AntiFraudReporter();

    private InstanceHolder() {}

    public static AntiFraudReporter getInstance() {
      return INSTANCE;
    }
  }

  public static AntiFraudReporter getInstance() {
    return InstanceHolder.getInstance();
  }


  private VivoAntiFraud.VivoOption option;

  private ReportInfo buildBaseReport() {
    ReportInfo info = new ReportInfo();
    info.setEventType(StringDecoder.decode(new byte[]{}, 249));
    info.setEventCode(StringDecryptor.decryptString(new byte[]{}, 103));
    info.setSubType(StringDecoder.decode(new byte[]{}, 92));
    info.setOsVersion(Build.VERSION.RELEASE);
    info.setModel(Build.MODEL);

    if (option != null) {
      info.setAppKey(option.getAppKey());
      info.setAppId(option.getAppId());
    }

    info.setHashedId(DeviceIdManager2.getInstance().getHashedId());
    info.setFileId(DeviceIdManager2.getInstance().getFileId());
    info.setAnyId(DeviceIdManager2.getInstance().getAnyId());

    return info;
  }

  /**
   * Any exception thrown while building the report is caught, and its toString() is returned
   * instead. Callers therefore always get a string, but it is not always JSON.
   */
  public final String buildErrorJson(Throwable error) {
    try {
      final ReportInfo info = new ReportInfo();
      info.setEventType(StringDecryptor.decryptString(new byte[]{}, 73));
      info.setEventCode(StringDecoder.decode(new byte[]{}, 102));
      info.setSubType(StringDecoder.decode(new byte[]{}, 77));
      info.setOsVersion(Build.VERSION.RELEASE);
      info.setModel(Build.MODEL);

      if (option != null) {
        info.setAppKey(option.getAppKey());
        info.setAppId(option.getAppId());
      }

      info.setHashedId(DeviceIdManager2.getInstance().getHashedId());
      info.setFileId(DeviceIdManager2.getInstance().getFileId());
      info.setAnyId(DeviceIdManager2.getInstance().getAnyId());

      String message = getStackTrace(error);
      info.setStackTrace(message);

      // The inner record is serialized, converted to bytes with the platform default charset and
      // then encoded. Only this encoded form reaches the outer object.
      final String encrypted = Codec.encode(Codec.toJson(info).toString().getBytes());

      JSONObject root = new JSONObject();
      // The inner record's report id is repeated in plain form, so the outer object can be matched
      // to its encoded payload.
      root.put(StringDecoder.decode(new byte[]{}, 98), info.getReportId());
      root.put(StringDecryptor.decryptString(new byte[]{}, 178), StringDecoder.decode(new byte[]{}, 220));
      if (option != null) {
        root.put(StringDecryptor.decryptString(new byte[]{}, 100), option.getAppId());
      }
      root.put(StringDecoder.decode(new byte[]{}, 182), 1);
      root.put(StringDecoder.decode(new byte[]{}, 17), encrypted);
      root.put(StringDecryptor.decryptString(new byte[]{}, 233), "");
      root.put(StringDecoder.decode(new byte[]{}, 30), "");

      return root.toString();
    } catch (Throwable t) {
      return t.toString();
    }
  }

  /**
   * Returns an empty string for null input or if printing fails. Each throwable in the cause chain
   * is printed into one buffer, and output longer than 4096 characters is cut, so 5000 characters
   * become the first 4096.
   */
  private static String getStackTrace(Throwable throwable) {
    if (throwable == null) return "";

    try {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      Throwable cur = throwable;
      do {
        cur.printStackTrace(pw);
        cur = cur.getCause();
      } while (cur != null);

      pw.close();
      String result = sw.toString();
      if (result.length() > 4096) {
        return result.substring(0, 4096);
      }
      return result;
    } catch (Exception e) {
      return "";
    }
  }
}
