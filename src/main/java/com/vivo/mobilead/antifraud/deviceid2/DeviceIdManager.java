/*
 * Picks a DeviceIdStrategy by the device manufacturer and returns its result, and separately
 * collects five integer extras from a sticky broadcast. The Context constructor runs an ordered
 * chain of contains checks on the lowercased manufacturer name, and the first matching fragment
 * decides which strategy class is built. A null context or no match leaves the strategy null, so
 * getDeviceId returns an empty string. Otherwise getDeviceId delegates to the strategy's timed
 * overload with a fixed 150 ms limit. getStickyIntentExtras depends only on the static application
 * context, not on any instance state.
 */
package com.vivo.mobilead.antifraud.deviceid2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.vivo.mobilead.antifraud.report.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class DeviceIdManager {

    /**
     * Context handed to the chosen strategy; stays null when the no-argument constructor is used.
     */
    private Context c;
    /**
     * Assigned only in the constructors and never changed afterward; null means there was no
     * context or no manufacturer fragment matched.
     */
    private   DeviceIdStrategy strategy;
    // 超时时间
    private static final long timeoutMillis = 150L;

    /**
     * Leaves both fields null, so getDeviceId on such an instance always returns an empty string.
     */
    public DeviceIdManager() {
    }

    public DeviceIdManager(Context c) {
        this.c = c;

        if (c == null) {
            this.strategy=null;
        }else{
            // Matching uses contains, so a fragment anywhere in the name counts. The checks run in
            // order, so a name that holds two fragments gets the earlier strategy.
            final String brand = Build.MANUFACTURER.toLowerCase();
            if (brand.contains(StringDecryptor.decode(new byte[]{}, 8))) {
                this.strategy= new OaidServiceClient(c);
            }else if (brand.contains(StringDecryptor.decode(new byte[]{}, 139))
                    ) {
                this.strategy= new VendorIdStrategyB(c);
            }else if (brand.contains(StringDecoder.decode(new byte[]{}, 87))) {
                this.strategy= new VendorIdStrategyC(c);
            }else if (brand.contains(StringDecryptor.decode(new byte[]{}, 241))) {
                this.strategy= new OaidCursorReader(c);
            }else if (brand.contains(StringDecryptor.decode(new byte[]{}, 219))) {
                this.strategy= new OaidBundleReader(c);
            }else if (brand.contains(StringDecryptor.decode(new byte[]{}, 251))
                    ) {
                this.strategy= new VendorIdStrategyF(c);
            }else if (brand.contains(StringDecoder.decode(new byte[]{}, 42))) {
                this.strategy= new VendorIdStrategyG(c);
            }else if (brand.contains(StringDecoder.decode(new byte[]{}, 241))) {
                this.strategy= new VendorIdStrategyH(c);
            }else if (brand.contains(StringDecryptor.decode(new byte[]{}, 185))) {
                this.strategy= new ContentProviderIdStrategy(c);
            }else if (brand.contains(StringDecoder.decode(new byte[]{}, 21))) {
                this.strategy= new ReflectiveIdStrategy(c);
            }else if (brand.contains(StringDecryptor.decode(new byte[]{}, 143))) {
                this.strategy= new ServiceBindingIdStrategy(c);
            }else{
                // No fragment matched; getDeviceId will return an empty string without calling any
                // strategy.
                this.strategy= null;
            }
        }
    }

    /**
     * Runs the same ordered brand chain as the constructor, but builds a fresh strategy on each
     * call and stores nothing in the field.
     */
    private DeviceIdStrategy selectStrategy() {

        if (c == null) {
            return null;
        }

        final String brand = Build.MANUFACTURER.toLowerCase();

        if (brand.contains(StringDecoder.decode(new byte[]{}, 135))) {
            return new OaidServiceClient(c);
        }else if (brand.contains(StringDecryptor.decode(new byte[]{}, 201))) {
            return new VendorIdStrategyB(c);
        }else if (brand.contains(StringDecoder.decode(new byte[]{}, 71))) {
            return new VendorIdStrategyC(c);
        }else if (brand.contains(StringDecryptor.decode(new byte[]{}, 232))) {
            return new OaidCursorReader(c);
        }else if (brand.contains(StringDecryptor.decode(new byte[]{}, 98))) {
            return new OaidBundleReader(c);
        }else if (brand.contains(StringDecoder.decode(new byte[]{}, 128))
        ) {
            return new VendorIdStrategyF(c);
        }else if (brand.contains(StringDecoder.decode(new byte[]{}, 173))) {
            return new VendorIdStrategyG(c);
        }else if (brand.contains(StringDecoder.decode(new byte[]{}, 139))) {
            return new VendorIdStrategyH(c);
        }else if (brand.contains(StringDecoder.decode(new byte[]{}, 235))) {
            return new ContentProviderIdStrategy(c);
        }else if (brand.contains(StringDecoder.decode(new byte[]{}, 106))) {
            return new ReflectiveIdStrategy(c);
        }else if (brand.contains(StringDecoder.decode(new byte[]{}, 198))) {
            return new ServiceBindingIdStrategy(c);
        }else{
            return null;
        }
    }

    /**
     * Every early exit returns the map built so far. It is empty unless the puts below were
     * reached, so callers must handle missing keys.
     */
    public static Map<String,Integer> getStickyIntentExtras() {
        Map<String,Integer> extras = new HashMap<>();

        Context context = AppContextHolder.context;
        if (context == null) {
            return extras; // 返回空 Map
        }

        try {
            // 以 null 接收器注册，只读取粘性广播
            Intent stickyIntent = context.registerReceiver(null, new IntentFilter(StringDecoder.decode(new byte[]{}, 16)));
            if (stickyIntent == null) {
                return extras; // 返回空 Map
            }

            // Missing extras fall back to defaults (0 for four of them, 100 for the third), so an
            // intent without any of these extras still yields five entries.
            int firstExtra = stickyIntent.getIntExtra(StringDecoder.decode(new byte[]{}, 157), 0);
            int secondExtra = stickyIntent.getIntExtra(StringDecoder.decode(new byte[]{}, 138), 0);
            int thirdExtra = stickyIntent.getIntExtra(StringDecryptor.decode(new byte[]{}, 53), 100);
            int fourthExtra = stickyIntent.getIntExtra(StringDecryptor.decode(new byte[]{}, 161), 0);
            int fifthExtra = stickyIntent.getIntExtra(StringDecryptor.decode(new byte[]{}, 164), 0);

            int a1 = firstExtra;
            int a2 =  secondExtra;
            int a3 =  thirdExtra;
            int a4 =  fourthExtra;
            int a5 =  fifthExtra;
            extras.put(StringDecoder.decode(new byte[]{}, 199), a1);
            extras.put(StringDecoder.decode(new byte[]{}, 97), a2);
            extras.put(StringDecryptor.decode(new byte[]{}, 60), a3);
            extras.put(StringDecoder.decode(new byte[]{}, 252), a4);
            extras.put(StringDecoder.decode(new byte[]{}, 217), a5);

        } catch (Exception e) {
            // 捕获任何异常以避免崩溃
        }
        // Reached after success or after a swallowed exception, so callers always get a map and
        // never an exception.
        return extras;
    }


    /**
     * Passes timeoutMillis to the strategy's timed overload and returns its string unchanged.
     */
    public final String getDeviceId() {

        if( strategy==null){
            return "";
        }

        String deviceIdStr = strategy.getDeviceId(timeoutMillis);
        return deviceIdStr; // 返回策略结果
    }

}
