/*
 * Static Android helpers that share no state. Resource and manifest meta-data lookups return 0 or
 * an empty string instead of throwing. Other helpers set sticky full-screen immersive flags, build
 * a label from the active network's type and subtype, test for a large screen, and divide with
 * rounding through BigDecimal. getDefaultResId builds on getResourceId; the other methods stand
 * alone.
 */
package app.util3;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;

import java.math.BigDecimal;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class AndroidUtils {
	/**
	 * 根据名字和类型获取当前应用的资源id，找不到时返回0。
	 */
	public static int getResourceId(Context context, String name, String defType) {
		// Stays 0 when context is null or the package lookup fails, and getIdentifier also yields
		// 0 for an unknown name, so callers test the result for 0.
		int resourceId = 0;
		if (context != null) {
			PackageManager packageManager = context.getPackageManager();
			try {
				resourceId = packageManager.getResourcesForApplication(context.getPackageName()).getIdentifier(name, defType, context.getPackageName());
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return resourceId;
	}

	/**
	 * 用于获取AndroidManifest.xml文件meta-data节点值。
	 */
	public static String getMetaDataString(Context context, String key) {
		// The empty string is returned for a missing key, a failed lookup, or any exception thrown
		// while reading the bundle.
		String metaData = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData.get(key) != null) {
				// Concatenating with an empty string turns any stored value type, such as an
				// Integer or Boolean from the manifest, into its text form.
				metaData = "" + appInfo.metaData.get(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return metaData;
	}

	public static void setImmersiveMode(Activity activity) {
		// Below API level 19 nothing is applied, because the sticky immersive flag does not exist
		// before that level.
		if (Build.VERSION.SDK_INT >= 19) {
			activity.getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

  public static String getNetworkType(Context context) {
    String netStr = "";
    if (context != null) {
      // The service name comes from a decoded string, and the result is cast to
      // ConnectivityManager, so that name must select the connectivity service.
      ConnectivityManager manager = (ConnectivityManager) context.getSystemService(StringDecryptor.decryptString(new byte[]{}, 38));
      NetworkInfo info = manager.getActiveNetworkInfo();
      // No active network, or one that is neither connected nor connecting, yields the empty
      // label.
      if (info == null || !info.isConnectedOrConnecting()) {
        netStr = "";
      } else if (info.getTypeName().toLowerCase().equals(StringDecryptor.decryptString(new byte[]{}, 38))) {
        netStr = StringDecoder.decode(new byte[]{}, 101);
      } else {
        // This is the fallback label for subtype codes not listed below; each listed code returns
        // its own decoded label.
        String _strSubTypeName = StringDecoder.decode(new byte[]{}, 112);
        switch (info.getSubtype()) {
          case 3:
            netStr = StringDecryptor.decryptString(new byte[]{}, 255);
            break;
          case 5:
            netStr = StringDecoder.decode(new byte[]{}, 139);
            break;
          case 6:
            netStr = StringDecryptor.decryptString(new byte[]{}, 234);
            break;
          case 7:
            netStr = StringDecoder.decode(new byte[]{}, 225);
            break;
          case 8:
            netStr = StringDecryptor.decryptString(new byte[]{}, 12);
            break;
          case 9:
            netStr = StringDecoder.decode(new byte[]{}, 246);
            break;
          case 10:
            netStr = StringDecryptor.decryptString(new byte[]{}, 75);
            break;
          case 12:
            netStr = StringDecryptor.decryptString(new byte[]{}, 133);
            break;
          case 13:
            netStr = StringDecoder.decode(new byte[]{}, 11);
            break;
          case 14:
            netStr = StringDecryptor.decryptString(new byte[]{}, 110);
            break;
          case 15:
            netStr = StringDecryptor.decryptString(new byte[]{}, 1);
            break;
          default:
            netStr = _strSubTypeName;
            break;
        }
      }
    }
    return netStr;
  }

  /**
   * 判断设备是否是大屏幕设备
   */
  public static boolean isLargeScreen(Context context) {
    // Masks out the size bits of screenLayout; the size constants rise with screen size, so >=
    // LARGE accepts both large and extra-large layouts.
    return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }

	public static int getDefaultResId(Context context) {
		int resId = 0;
		if (context != null) {
			// Looks up a fixed decoded name and type through getResourceId, so it returns 0 under
			// the same conditions.
			resId = getResourceId(context, StringDecryptor.decryptString(new byte[]{}, 246), StringDecoder.decode(new byte[]{}, 203));
		}
		return resId;
	}

	public static double divide2(double v1, double v2, int scale) { //按指定精度四舍五入
		// Going through Double.toString uses the decimal as printed, so 0.1 is exactly 0.1 rather
		// than its binary expansion. For example, divide2(2.0, 3.0, 2) gives 0.67 and divide2(1.0,
		// 3.0, 2) gives 0.33.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		// A v2 of zero makes BigDecimal.divide throw ArithmeticException, which is not caught
		// here.
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

}
