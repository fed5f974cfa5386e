/*
 * Builds request query strings and collects the device, build and identity values sent as common
 * request parameters. replacePlaceholders and appendEncodedParam call each other: a value holding
 * a separator is split, its first piece appended, and the rest parsed by parseQuery into pairs
 * that are appended in turn. putCommonParams fills a caller's map in place, and filterParams
 * copies out a chosen subset of keys. All keys and the separator, pattern and charset text come
 * from the decoder calls.
 */
package com.vivo.mobilead.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.manager.AdContextManager;
import com.vivo.mobilead.util.DeviceIdManager;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.DeviceUtil2;
import com.vivo.mobilead.util.NetworkUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class UrlParams {
	/**
	 * Shared zero-length array handed out by getEmptyStrings; having no elements, callers cannot
	 * change it.
	 */
	private static String[] emptyStrings = new String[0];

	/**
	 * Appends every entry with a non-null key to url, then rewrites the first match of one decoded
	 * pattern into the separator that appendEncodedParam splits on, unless url already contains
	 * another decoded marker. A null url or map returns url unchanged, with no rewrite.
	 */
	public static String replacePlaceholders(String url, Map<String, String> params) {
		if (url == null || params == null) {
			return url;
		}

		for (Map.Entry<String, String> entry : params.entrySet()) {
			String paramKey = entry.getKey();
			String value = entry.getValue();
			if (paramKey != null) {
				url = appendEncodedParam(url, paramKey, value);
			}
		}
		
		if (url.contains(StringDecoder.decode(new byte[] {}, 190))) {
			return url;
		}
		
		// replaceFirst reads its first argument as a regular expression and changes at most one
		// occurrence.
		url = url.replaceFirst(StringDecoder.decode(new byte[] {}, 247), StringDecoder.decode(new byte[] {}, 77));
		return url;
	}

	private static String appendQueryParam(String url, String key, String value) {
		if (key == null) {
			return url;
		}
		try {
			// If encoding fails, the stack trace is printed and the unencoded key is used.
			key = URLEncoder.encode(key, StringDecoder.decode(new byte[] {}, 96));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (value != null) {
			try {
				value = URLEncoder.encode(value, StringDecryptor.decryptString(new byte[] {}, 171));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A null value is joined by string concatenation as the text null.
		return url + StringDecoder.decode(new byte[] {}, 117) + key +
				StringDecoder.decode(new byte[] {}, 214) + value;
	}

	/**
	 * Returns an empty map for null or blank text; each regex match maps group 1 to group 2, and a
	 * repeated name keeps the last value.
	 */
	private static Map<String, String> parseQuery(String query) {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null && query.trim().length() > 0) {
			String patternStr = StringDecryptor.decryptString(new byte[] {}, 33);
			Pattern pattern = Pattern.compile(patternStr);
			Matcher matcher = pattern.matcher(query);
			while (matcher.find()) {
				map.put(matcher.group(1), matcher.group(2));
			}
		}
		return map;
	}

	/**
	 * An empty or null key returns baseUrl unchanged.
	 */
	public static String appendEncodedParam(String baseUrl, String key, String value) {
		if (TextUtils.isEmpty(key)) {
			return baseUrl;
		}
		String[] t = null;
		if (value != null && value.trim().length() > 0) {
			// String.split takes a regex and drops trailing empty pieces, so a value that only
			// ends with the separator yields one piece and takes the plain path.
			t = value.split(StringDecoder.decode(new byte[] {}, 77));
		}
		if (t == null || t.length <= 1) {
			return appendQueryParam(baseUrl, key, value);

		} else {
			String fistTemp = t[0];
			// The remainder starts one character past the first piece, so with a first piece of
			// length 3 parsing begins at index 4; the parsed pairs go back through
			// replacePlaceholders, which may split and recurse again.
			return replacePlaceholders(appendQueryParam(baseUrl, key, fistTemp), parseQuery(value.substring(1 + fistTemp.length())));

		}

	}

	/**
	 * Does nothing for a null map. The whole body sits in one try, so an exception from any lookup
	 * stops filling at that point while keeping the entries already put.
	 */
	public static void putCommonParams(Map<String, String> params) {
		if (params == null) {
			return;
		}

		try {
			// The app-id put further down uses this same decoded key, so its value replaces this
			// one.
			params.put(StringDecoder.decode(new byte[] {}, 210), urlEncode(Build.VERSION.RELEASE));

			params.put(StringDecoder.decode(new byte[] {}, 232), urlEncode(String.valueOf(Build.VERSION.SDK_INT)));

			params.put(StringDecoder.decode(new byte[] {}, 202), urlEncode(String.valueOf(Build.MANUFACTURER)));

			params.put(StringDecoder.decode(new byte[] {}, 113), urlEncode(String.valueOf(System.currentTimeMillis())));

			params.put(StringDecoder.decode(new byte[] {}, 192), com.vivo.ic.SystemUtils.getProductName());
			
			// Values that need a Context are added only when the manager holds one.
			Context context = com.vivo.mobilead.manager.AdContextManager.getInstance().getContext();
			if (context != null) {
				params.put(StringDecoder.decode(new byte[] {}, 2), urlEncode(String.valueOf(DeviceInfo.getInstance(context).getScreenWidth())));
				params.put(StringDecryptor.decryptString(new byte[] {}, 20), urlEncode(String.valueOf(DeviceInfo.getInstance(context).getScreenHeight())));
				params.put(StringDecryptor.decryptString(new byte[] {}, 163), urlEncode(DeviceInfo.getInstance(context).getModel()));
				// Density, like several other values here, is stored without URL encoding.
				params.put(StringDecoder.decode(new byte[] {}, 213), String.valueOf(DeviceInfo.getInstance(context).getDensity()));
				
				params.put(StringDecryptor.decryptString(new byte[] {}, 245), String.valueOf(DeviceInfo.getInstance(context).getDensityDpi()));

				String net = urlEncode(String.valueOf(NetworkUtil.getNetworkType(AdContextManager.getInstance().getContext())));
				params.put(StringDecoder.decode(new byte[] {}, 14), net);

				params.put(StringDecoder.decode(new byte[] {}, 147), urlEncode(DeviceInfo.getInstance(context).getLanguage()));
				
				params.put(StringDecryptor.decryptString(new byte[] {}, 143), DeviceIdManager.getInstance().getVersionName());
				
				String caid = DeviceInfo.getInstance(context).getCaid();
				if (!TextUtils.isEmpty(caid)) {
					params.put(StringDecoder.decode(new byte[] {}, 243), urlEncode(caid));
				}
				
				String vaid = DeviceIdManager.getInstance().getVaid();
				if (!TextUtils.isEmpty(vaid)) {
					params.put(StringDecoder.decode(new byte[] {}, 45), urlEncode(vaid));
				}
				params.put(StringDecryptor.decryptString(new byte[] {}, 58), DeviceInfo.getInstance(context).getTimeZone());
				params.put(StringDecryptor.decryptString(new byte[] {}, 222), String.valueOf(DeviceInfo.getInstance(context).getTotalMemory()));
				params.put(StringDecryptor.decryptString(new byte[] {}, 125), String.valueOf(DeviceInfo.getInstance(context).getTotalStorage()));

				// Uses the same decoded key as the SDK level put above, so this value replaces it.
				params.put(StringDecoder.decode(new byte[] {}, 232), DeviceInfo.getInstance(context).getBuildNumber());

			}
			
			params.put(StringDecoder.decode(new byte[] {}, 78), String.valueOf(6151));
			params.put(StringDecoder.decode(new byte[] {}, 121), StringDecryptor.decryptString(new byte[] {}, 178));

			params.put(StringDecoder.decode(new byte[] {}, 25), String.valueOf(3));
			params.put(StringDecoder.decode(new byte[] {}, 3), StringDecryptor.decryptString(new byte[] {}, 108));

			params.put(StringDecoder.decode(new byte[] {}, 210), urlEncode(String.valueOf(com.vivo.mobilead.manager.AdContextManager.getInstance().getAppId())));
			// Starts empty, so without a Context the fallback provider below is always consulted.
			String validImei = "";

			if (context != null) {
				validImei = DeviceIdManager.getInstance().getImei();
			}

			// Falls back to the second provider when the first gives an empty value or one equal
			// to a decoded sentinel; only on this path is the permission flag recorded.
			if (TextUtils.isEmpty(validImei) || StringDecoder.decode(new byte[] {}, 69).equals(validImei)) {
				validImei = com.vivo.mobilead.manager.ImeiProvider.getInstance().getImei();

				if (context != null) {
					int hasPermission;

					// checkSelfPermission exists from API 23 (M); older levels check a permission
					// for this process's pid and uid instead.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						hasPermission = context.checkSelfPermission(StringDecryptor.decryptString(new byte[] {}, 17)); 
					} else {
						hasPermission = context.checkPermission(StringDecoder.decode(new byte[] {}, 252), Process.myPid(), Process.myUid());
					}

					// 1 when the permission is granted, otherwise 0
					int hasAuth = 0;

					if (hasPermission == PackageManager.PERMISSION_DENIED) {
						hasAuth = 0;
					} else if (hasPermission == PackageManager.PERMISSION_GRANTED) {
						hasAuth = 1;

					}
					params.put(StringDecryptor.decryptString(new byte[] {}, 239), String.valueOf(hasAuth));
				}
			}

			// urlEncode hands back the raw value if encoding throws, as it does for null.
			params.put(StringDecoder.decode(new byte[] {}, 238), urlEncode(validImei));

			params.put(StringDecoder.decode(new byte[] {}, 28), urlEncode(DeviceIdManager.getInstance().getDeviceId()));
			// The boot time is put only when nonzero; getBootTime is called once for the test and
			// again for the value.
			if (DeviceUtil2.getBootTime() != 0) {
				params.put(StringDecryptor.decryptString(new byte[] {}, 150), String.valueOf(DeviceUtil2.getBootTime()));

			}

			String supplierName = DeviceIdManager.getInstance().getSupplierName();
			if (!TextUtils.isEmpty(supplierName)) {
				params.put(StringDecryptor.decryptString(new byte[] {}, 216), supplierName);
			}

			String uuid = DeviceIdManager.getInstance().getUuid();
			if (!TextUtils.isEmpty(uuid)) {
				params.put(StringDecoder.decode(new byte[] {}, 208), urlEncode(uuid));
				// The id status is sent only alongside a non-empty uuid and a Context.
				if (context != null) {
					params.put(StringDecoder.decode(new byte[] {}, 61), String.valueOf(DeviceInfo.getInstance(context).getIdStatus()));
				}
			}

			String udid = DeviceIdManager.getInstance().getUdid();
			// udid, system version and oaid are put even when empty, unlike caid, vaid, supplier
			// name and uuid, which are skipped when empty.
			params.put(StringDecoder.decode(new byte[] {}, 67), udid);

			String systemVersion = DeviceIdManager.getInstance().getSystemVersion();
			params.put(StringDecryptor.decryptString(new byte[] {}, 147), systemVersion);

			String strOaid = DeviceIdManager.getInstance().getOaid();
			params.put(StringDecryptor.decryptString(new byte[] {}, 23), strOaid);

			params.put(StringDecoder.decode(new byte[] {}, 7), String.valueOf(DeviceIdManager.getInstance().getPrivacyStatus()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the raw value when encoding throws, including for a null value, for which URLEncoder
	 * throws.
	 */
	private static String urlEncode(String value) {
		try {
			return URLEncoder.encode(value, StringDecoder.decode(new byte[] {}, 40));
		} catch (Exception e) {
		}
		return value;

	}

	/**
	 * Always returns a new map, empty when either input is null or empty; only listed keys present
	 * in rawParams are copied, and a key listed twice is copied once.
	 */
	public static Map<String, String> filterParams(Map<String, String> rawParams, String[] filterParams) {
		Map<String, String> map = new HashMap<String, String>();
		if (rawParams != null && !rawParams.isEmpty()) {
			if (filterParams != null && filterParams.length > 0) {

				for (String p : filterParams) {
					if (rawParams.containsKey(p)) {
						map.put(p, rawParams.get(p));
					}
				}
			}

		}
		return map;
	}

	/**
	 * Returns the same shared array on every call rather than allocating one.
	 */
	public static String[] getEmptyStrings() {
		return emptyStrings;
	}

}
