/*
 * Static helpers for the DNS client: joining and splitting strings, checking IP and host syntax,
 * hex digests, building per-network cache keys, and filtering by rule lists. DnsRecord's factory
 * calls buildHostKey for its signature, and isInvalid calls isIpAddress. filterRecord changes the
 * record it is given by replacing its IP array. Several separators, patterns and algorithm names
 * come from decoder calls run once when the class loads.
 */
package com.vivo.httpdns.util;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import com.vivo.httpdns.db.DnsRecord;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.manager.IpType;

public class DnsUtil
{
  public static final String publicLabel = StringDecoder.decode(new byte[]{},240);
  
  private static final String logTag = StringDecryptor.decryptString(new byte[]{},25);
  
  /**
   * Compiled once when the class loads and shared by every isIpAddress call.
   */
  private static Pattern ipPattern = Pattern.compile(StringDecoder.decode(new byte[]{},228));
  
  /**
   * toHex indexes this with values 0 to 15, so it must hold at least 16 characters.
   */
  private static final char[] hexChars = StringDecoder.decode(new byte[]{},62).toCharArray();
  
  private static final String privateLabel = StringDecryptor.decryptString(new byte[]{},12);
  
  /**
   * A null array gives null and an empty array gives ""; the separator goes only between elements,
   * so {"a","b"} gives a, separator, b.
   */
  public static String join(String[] values)
  {
    if (values == null) {
      return null;
    }
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < values.length; i++)
    {
      if (i != 0) {
        builder.append(StringDecryptor.decryptString(new byte[]{},106));
      }
      builder.append(values[i]);
    }
    return builder.toString();
  }
  
  public static boolean isIpAddress(String value)
  {
    return (value != null) && (value.length() >= 7) && (value.length() <= 15) && (!value.equals("")) && (ipPattern.matcher(value).matches());
  }
  
  private boolean isReachable(String host)
  {
    try
    {
      // The elapsed time covers both the name lookup and the probe, which has a 1000 ms timeout.
      long start = System.currentTimeMillis();
      InetAddress.getByName(host).isReachable(1000);
      long elapsed = System.currentTimeMillis() - start;
      if (HttpDnsLogger.debugLogEnabled) {
        HttpDnsLogger.info(StringDecryptor.decryptString(new byte[]{},156), StringDecryptor.decryptString(new byte[]{},189) + elapsed);
      }
      return true;
    }
    catch (IOException e) { }
    return false;
  }
  
  public static String digestHex(String value)
  {
    MessageDigest digest = null;
    try
    {
      // If the algorithm is unavailable, the error is logged and the method returns "" instead of
      // throwing.
      digest = MessageDigest.getInstance(StringDecryptor.decryptString(new byte[]{},180));
    }
    catch (NoSuchAlgorithmException e)
    {
      if (HttpDnsLogger.debugLogEnabled) {
        HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{},53), StringDecoder.decode(new byte[]{},119), e);
      }
    }
    if (digest == null) {
      return "";
    }
    digest.update(value.getBytes(), 0, value.length());
    return toHex(digest.digest());
  }
  
  public static String[] split(String value)
  {
    // Null or empty input gives a zero-length array rather than an array holding one empty string.
    if (TextUtils.isEmpty(value)) {
      return new String[0];
    }
    // String.split treats the decoded delimiter as a regular expression.
    return value.split(StringDecoder.decode(new byte[]{},62));
  }
  
  /**
   * Same flow as digestHex, but with a different algorithm name, and it also falls back to "" when
   * that algorithm is missing.
   */
  public static String secondaryDigestHex(String value)
  {
    MessageDigest digest = null;
    try
    {
      digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{},22));
    }
    catch (NoSuchAlgorithmException e)
    {
      if (HttpDnsLogger.debugLogEnabled) {
        HttpDnsLogger.error( StringDecryptor.decryptString(new byte[]{},216), StringDecoder.decode(new byte[]{},144), e);
      }
    }
    if (digest == null) {
      return "";
    }
    digest.update(value.getBytes(), 0, value.length());
    return toHex(digest.digest());
  }
  
  public static String trimOrEmpty(String value)
  {
    return TextUtils.isEmpty(value) ? "" : value.trim();
  }
  
  /**
   * Returns extra followed by each source entry not already in extra; for example, source {a,b}
   * with extra {b,c} gives {b,c,a}. An empty source gives an empty array even when extra has
   * entries.
   */
  public static String[] excludeStrings(String[] source, String[] extra)
  {
    if ((source == null) || (source.length <= 0)) {
      return new String[0];
    }
    if ((extra == null) || (extra.length <= 0)) {
      // Returns the caller's source array itself, not a copy.
      return source;
    }
    List extraList = Arrays.asList(extra);
    ArrayList merged = new ArrayList();
    merged.addAll(extraList);
    int length = source.length;
    for (int j = 0; j < length; j++)
    {
      String value = source[j];
      if (!extraList.contains(value)) {
        merged.add(value);
      }
    }
    return (String[])merged.toArray(new String[0]);
  }
  
  public static String buildHostKey(String host, IpType ipType)
  {
    // BOTH is rejected because a key names exactly one address family; a null ipType passes this
    // check and then makes the switch throw NullPointerException.
    if (ipType == IpType.BOTH) {
      throw new IllegalArgumentException( StringDecoder.decode(new byte[]{},146));
    }
    StringBuilder builder = new StringBuilder();
    builder.append(host);
    switch (ipType)
    {
    case V4: 
      builder.append(StringDecoder.decode(new byte[]{},87));
      builder.append(StringDecoder.decode(new byte[]{},207));
      break;
    case V6: 
      builder.append(StringDecoder.decode(new byte[]{},230));
      builder.append(StringDecryptor.decryptString(new byte[]{},161));
      break;
    // Reached only by IpType constants other than V4, V6 and BOTH.
    default: 
      builder.append(StringDecryptor.decryptString(new byte[]{},202));
      builder.append(StringDecoder.decode(new byte[]{},0));
    }
    // Prefixing the network name gives the same host separate keys on different networks.
    return NetworkStatus.getNetworkName() + StringDecryptor.decryptString(new byte[]{},66) + builder.toString();
  }
  
  public static boolean isValidHost(String hostname)
  {
    try
    {
      if (!TextUtils.isEmpty(hostname))
      {
        char[] charArray = hostname.toCharArray();
        // Accepts 1 to 255 characters drawn only from ASCII letters, digits, dots and hyphens, so
        // an underscore or a non-ASCII letter makes the check fail.
        if ((charArray.length > 0) && (charArray.length <= 255))
        {
          for (char c : charArray) {
            if (((c < 'A') || (c > 'Z')) && ((c < 'a') || (c > 'z')) && ((c < '0') || (c > '9')) && (c != '.') && (c != '-')) {
              return false;
            }
          }
          return true;
        }
      }
      return false;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return false;
  }
  
  private static String toHex(byte[] bytes)
  {
    char[] chars = new char[bytes.length * 2];
    for (int i = 0; i < bytes.length; i++)
    {
      // Masking stops sign extension: byte -1 becomes 255, which yields hexChars[15] twice.
      int value = bytes[i] & 0xFF;
      chars[(i * 2)] = hexChars[(value >>> 4)];
      chars[(i * 2 + 1)] = hexChars[(value & 0xF)];
    }
    return new String(chars);
  }
  
  /**
   * Returns false for a null or invalid record. With no rules it returns true and leaves the IPs
   * untouched. Otherwise it removes each IP that equals any rule or matches it as a regex, and
   * skips empty IP entries.
   */
  public static boolean filterRecord(DnsRecord dnsRecord, String[] filterRules)
  {
    if ((dnsRecord == null) || (dnsRecord.isInvalid())) {
      return false;
    }
    if ((filterRules == null) || (filterRules.length == 0)) {
      return true;
    }
    List<String> filteredIps = new ArrayList<>();
    String[] ips = dnsRecord.getIps();
    for (String ip : ips)
    {
      if (TextUtils.isEmpty(ip)) {
        continue;
      }
      boolean matched = false;
      for (String rule : filterRules)
      {
        if (!TextUtils.isEmpty(rule))
        {
          // A rule with the decoded prefix gets another decoded string put in front before it is
          // used as a regex; only the local copy of the rule changes.
          if (rule.startsWith(StringDecryptor.decryptString(new byte[]{},232))) {
            rule = StringDecryptor.decryptString(new byte[]{},71) + rule;
          }
          if ((rule.equals(ip)) || (ip.matches(rule)))
          {
            matched = true;
            break;
          }
        }
      }
      if (!matched) {
        filteredIps.add(ip);
      }
    }
    // When every IP is filtered out, the method returns false and leaves the record's original IPs
    // in place.
    if (filteredIps.isEmpty()) {
      return false;
    }
    int count = filteredIps.size();
    ips = new String[count];
    for (int j = 0; j < count; j++) {
      ips[j] = ((String)filteredIps.get(j));
    }
    dnsRecord.setIps(ips);
    
    return true;
  }
  
  /**
   * An empty host is rejected. Null or empty rules allow any host. Otherwise the host is blocked
   * if it equals a rule or matches one as a regex, and empty rules are skipped.
   */
  public static boolean isAllowedHost(String host, String[] filterRules)
  {
    if (TextUtils.isEmpty(host)) {
      return false;
    }
    if (filterRules == null) {
      return true;
    }
    for (String rule : filterRules)
    {
      if (!TextUtils.isEmpty(rule))
      {
        if (rule.equals(host)) {
          return false;
        }
        if (rule.startsWith(StringDecoder.decode(new byte[]{},191))) {
          rule = StringDecoder.decode(new byte[]{},213) + rule;
        }
        if (host.matches(rule)) {
          return false;
        }
      }
    }
    return true;
  }
  
  /**
   * Keeps source order and duplicates, dropping only values listed in excluded; for example,
   * {a,b,a,c} minus {a} gives {b,c}. When excluded is empty, the source array itself is returned.
   */
  public static String[] subtractStrings(String[] source, String[] excluded)
  {
    if ((source == null) || (source.length <= 0)) {
      return new String[0];
    }
    if ((excluded == null) || (excluded.length <= 0)) {
      return source;
    }
    List excludedList = Arrays.asList(excluded);
    ArrayList remaining = new ArrayList();
    int length = source.length;
    for (int j = 0; j < length; j++)
    {
      String value = source[j];
      if (!excludedList.contains(value)) {
        remaining.add(value);
      }
    }
    return (String[])remaining.toArray(new String[0]);
  }
}
