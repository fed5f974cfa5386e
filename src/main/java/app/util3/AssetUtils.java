/*
 * Checks for and reads text files packed in the app's assets. readAssetText calls assetExists
 * first and only opens the asset when the name is found in its directory listing. Otherwise it
 * returns an empty string.
 */
package app.util3;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import gamesdk.core.framework.base.singleton.SingletonBase;

public class AssetUtils extends SingletonBase {

  /**
   * 判断指定的asset文件是否存在
   *
   * @param assetName asset文件名
   * @return asset是否存在
   */
  public static boolean assetExists(String assetName, Context context) {
    // Null or empty names return false before any asset listing is made.
    if (TextUtils.isEmpty(assetName)) {
      return false;
    }
    AssetManager am = context.getAssets();
    String[] nameList;
    boolean result = false;
    try {
      String assetPath = "";
      // When the decoded marker occurs past index 0, the text before its last occurrence is the
      // directory to list and the text after it is the name to match. Otherwise the whole name is
      // matched against the root listing.
      if (assetName.lastIndexOf(StringDecryptor.decryptString(new byte[]{}, 202)) > 0) {
        assetPath = assetName.substring(0, assetName.lastIndexOf(StringDecoder.decode(new byte[]{}, 130)));
        assetName = assetName.substring(assetName.lastIndexOf(StringDecoder.decode(new byte[]{}, 40)) + 1, assetName.length());
      }
      // The name matches only on exact, case-sensitive equality with an entry of that directory
      // listing.
      nameList = am.list(assetPath);
      if (nameList != null) {
        for (String f : nameList) {
          if (f.equals(assetName)) {
            result = true;
            break;
          }
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * 读取文本asset文件内容
   *
   * @param assetName  asset文件名
   * @return asset文件内容
   */
  public static String readAssetText(String assetName, Context context) {
    String content = "";
    if (assetExists(assetName, context)) {
      try {
        AssetManager am = context.getAssets();
        InputStream is = am.open(assetName);
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();
        // API 19 and above use the StandardCharsets constant; older levels look the charset up by
        // a decoded name.
        if (Build.VERSION.SDK_INT >= 19) {
          content = new String(buffer, StandardCharsets.UTF_8);
        } else {
          content = new String(buffer, Charset.forName(StringDecoder.decode(new byte[]{}, 227)));
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return content;
  }

}
