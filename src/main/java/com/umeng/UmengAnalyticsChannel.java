/*
 * Implements an analytics channel that reports through the Umeng game and Mobclick agents.
 * Payments go straight to UMGameAgent, while the lifecycle hooks and the two simpler event
 * overloads do nothing. init logs, starts UmengTracker and always reports success. The
 * attribute-map event overload does the real work: it renames the event, copies and types the
 * attributes, adds device identifiers, wraps them with UmengTracker.buildEventParams and sends one
 * or two Mobclick events.
 */
package com.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rentatec.agh.xxy.wqe.xxx.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;

import app.analytics3.UmengTracker;
import app.util3.LogUtil;
import app.events.AbstractAnalytics;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class UmengAnalyticsChannel extends AbstractAnalytics
{
    private static final String logTag;
    
    @Override
    public boolean init(final Context context) {
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 141), StringDecoder.decode(new byte[]{}, 92));
        UmengTracker.init(context);
        return true;
    }
    
    @Override
    public void pay(final double cash, final double coin, final int sourceType) {
        UMGameAgent.pay(cash, coin, sourceType);
    }
    
    @Override
    public void pay(final double cash, final String item, final int itemCount, final double unitPrice, final int currencyType) {
        UMGameAgent.pay(cash, item, itemCount, unitPrice, currencyType);
    }
    
    @Override
    public void onCreate(final Activity context) {
    }
    
    @Override
    public void onResume(final Activity context) {
    }
    
    @Override
    public void onPause(final Activity context) {
    }
    
    @Override
    public void onActivityResult(final Activity context, final int requestCode, final int resultCode, final Intent data) {
    }
    
    /**
     * Events without an attribute map are dropped by this channel; only the map overload sends
     * anything.
     */
    @Override
    public void event(final Context context, final String eventId) {
    }
    
    @Override
    public void onDestroy(final Activity context) {
    }
    
    @Override
    public void event(final Context context, final String eventId, final String label) {
    }
    
    /**
     * name and extraData must be non-null, because name.equals and extraData.keySet are called on
     * them directly.
     */
    @Override
    public void event(final Context context, final String name, final HashMap<String, String> extraData) {
        final HashMap<String, Object> attrs = new HashMap<String, Object>();
        String e_name;
        // Map the incoming event name onto the channel's own event name
        if (name.equals(StringDecoder.decode(new byte[]{}, 4))) {
            e_name = StringDecryptor.decryptString(new byte[]{}, 43);
        }
        else if (name.equals(StringDecoder.decode(new byte[]{}, 255))) {
            e_name = StringDecryptor.decryptString(new byte[]{}, 192);
        }
        else if (name.equals(StringDecoder.decode(new byte[]{}, 132))) {
            e_name = StringDecryptor.decryptString(new byte[]{}, 187);
        }
        else if (name.equals(StringDecoder.decode(new byte[]{}, 213))) {
            e_name = StringDecoder.decode(new byte[]{}, 209);
        }
        else if (name.equals(StringDecoder.decode(new byte[]{}, 82))) {
            e_name = StringDecoder.decode(new byte[]{}, 13);
        }
        else if (name.equals(StringDecoder.decode(new byte[]{}, 69))) {
            e_name = StringDecryptor.decryptString(new byte[]{}, 162);
        }
        else {
            // An unmatched name leaves e_name empty, which later makes the event go out under the
            // original name.
            e_name = "";
        }
        for (final String key : extraData.keySet()) {
            // One decoded key is skipped entirely and never copied into the attributes.
            if (StringDecoder.decode(new byte[]{}, 62).equals(key)) {
                continue;
            }
            final String value = extraData.get(key);
            // Values under keys containing a decoded marker are sent as Integer when they parse.
            // For example, "42" becomes 42, while "4.5" or "abc" fail Integer.valueOf and are kept
            // as strings. Empty values skip the conversion.
            if (key.contains(StringDecryptor.decryptString(new byte[]{}, 68)) && !TextUtils.isEmpty(value)) {
                try {
                    attrs.put(key, Integer.valueOf(value));
                }
                catch (Exception e) {
                    attrs.put(key, value);
                }
            }
            else {
                attrs.put(key, value);
            }
        }
        // Device identifiers from Utils are added after the copy, so they replace any extra that
        // has the same key.
        final String out_sys_distinct_id = Utils.getSystemDeviceId();
        attrs.put(StringDecryptor.decryptString(new byte[]{}, 187), out_sys_distinct_id);
        attrs.put(StringDecryptor.decryptString(new byte[]{}, 211), Utils.getMacAddress());
        attrs.put(StringDecoder.decode(new byte[]{}, 49), Utils.getHashedSerialId());
        // The stored device code and referrer are added only when non-empty, so absent values
        // leave no key at all.
        if (!TextUtils.isEmpty(Utils.getStoredDeviceCode())) {
            attrs.put(StringDecoder.decode(new byte[]{}, 106), Utils.getStoredDeviceCode());
        }
        if (!TextUtils.isEmpty(Utils.getStoredReferrer())) {
            attrs.put(StringDecryptor.decryptString(new byte[]{}, 91), Utils.getStoredReferrer());
        }
        // Logs the incoming name, the mapped name and the attributes before they are wrapped.
        LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 13), StringDecryptor.decryptString(new byte[]{}, 248) + name + StringDecoder.decode(new byte[]{}, 205) + e_name + StringDecoder.decode(new byte[]{}, 249) + attrs);
        // The same wrapped params object is reused for every Mobclick call below.
        final HashMap event = UmengTracker.buildEventParams(attrs);
        if (e_name.length() > 0) {
            // Three specific incoming names first get an extra event, whose id joins a decoded
            // prefix, one extraData value and e_name. Those names also still get the general event
            // below.
            if (name.equals(StringDecryptor.decryptString(new byte[]{}, 144)) || name.equals(StringDecoder.decode(new byte[]{}, 84)) || name.equals(StringDecoder.decode(new byte[]{}, 69))) {
                MobclickAgent.onEventObject(context, StringDecoder.decode(new byte[]{}, 209) + extraData.get(StringDecryptor.decryptString(new byte[]{}, 36)) + StringDecoder.decode(new byte[]{}, 236) + e_name, event);
            }
            final String fieldValue = extraData.get(StringDecoder.decode(new byte[]{}, 110));
            // When e_name contains a decoded marker, a fixed decoded string replaces the extraData
            // field in the id. A missing field would appear as "null" in the concatenated id.
            final String eventValue = e_name.contains(StringDecryptor.decryptString(new byte[]{}, 89))
                    ? StringDecryptor.decryptString(new byte[]{}, 88) : fieldValue;
            MobclickAgent.onEventObject(context, StringDecryptor.decryptString(new byte[]{}, 12) + extraData.get(StringDecryptor.decryptString(new byte[]{}, 228)) + StringDecryptor.decryptString(new byte[]{}, 220) + eventValue + StringDecryptor.decryptString(new byte[]{}, 198) + e_name, event);
        }
        else {
            MobclickAgent.onEventObject(context, name, event);
        }
    }
    
    static {
        logTag = null;
    }
}
