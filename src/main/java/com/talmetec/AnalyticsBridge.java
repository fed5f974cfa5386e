/*
 * Exposes static entry points that forward analytics calls to the EventDispatcher singleton,
 * covering events, page timing, profile sign-in, levels, payments and items. Event calls take the
 * active context from SdkManager's shared instance, while page, profile, level and currency calls
 * pass only their arguments. The one method with logic of its own turns a JSON object string into
 * a string map before sending it as event attributes.
 */
package com.talmetec;

import android.text.TextUtils;

import com.sollatix.dispatch.EventDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import app.stats.report.SdkManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsBridge
{
    public static void signIn(final String profileId) {
        EventDispatcher.getInstance().profileSignIn(profileId);
    }

    public static void trackEventWithLabel(final String eventId, final String label) {
        // Sends a single label string rather than an attribute map.
        EventDispatcher.getInstance().event(SdkManager.getSharedInstance().getActiveContext(), eventId, label);
    }

    public static void startPage(final String pageId) {
        EventDispatcher.getInstance().onPageStart(pageId);
    }

    public static void trackEventWithJson(final String eventId, final String jsonParams) {
        // Null or empty JSON sends nothing at all, unlike trackEvent, which needs no attributes.
        if (TextUtils.isEmpty(jsonParams)) {
            return;
        }
        // Malformed JSON still sends the event, with an empty attribute map.
        final HashMap<String, String> attrs = parseJsonMap(jsonParams);
        EventDispatcher.getInstance().event(SdkManager.getSharedInstance().getActiveContext(), eventId, attrs);
    }

    public static void endPage(final String pageId) {
        EventDispatcher.getInstance().onPageEnd(pageId);
    }

    public static void signInWithId(final String name, final String oldAccountId) {
        EventDispatcher.getInstance().profileSignIn(name, oldAccountId);
    }

    public static void completeLevel(final String level, final String isSuccess) {
        EventDispatcher.getInstance().finishLevel(level, isSuccess);
    }

    public static void recordPayment(final double cash, final double coin, final int sourceType) {
        EventDispatcher.getInstance().pay(cash, coin, sourceType);
    }

    /**
     * Only the map's keys are forwarded, as a list in the HashMap's iteration order. The values
     * are ignored, and the map must be non-null.
     */
    public static void setFirstLaunchKeys(final HashMap<String, String> stringAttrs) {
        final Set<String> keys = stringAttrs.keySet();
        final ArrayList<String> list = new ArrayList<String>();
        list.addAll(keys);
        EventDispatcher.getInstance().setFirstLaunchEvent(SdkManager.getSharedInstance().getActiveContext(), list);
    }

    public static void recordItemUse(final String itemType, final int itemId, final double balance) {
        EventDispatcher.getInstance().use(itemType, itemId, balance);
    }

    /**
     * duration is passed through as an int, with no unit conversion here.
     */
    public static void trackEventValue(final String eventId, final HashMap<String, String> stringAttrs, final int duration) {
        EventDispatcher.getInstance().eventValue(SdkManager.getSharedInstance().getActiveContext(), eventId, stringAttrs, duration);
    }

    public static void recordBonusItem(final String itemType, final int itemId, final double balance, final int source) {
        EventDispatcher.getInstance().bonus(itemType, itemId, balance, source);
    }

    /**
     * This bonus overload records coins only, without an item; recordBonusItem carries the item
     * type and id.
     */
    public static void recordBonus(final double coins, final int source) {
        EventDispatcher.getInstance().bonus(coins, source);
    }

    public static void recordLevelFailure(final String level, final String isSuccess) {
        EventDispatcher.getInstance().failLevel(level, isSuccess);
    }

    public static void trackEvent(final String eventId) {
        EventDispatcher.getInstance().event(SdkManager.getSharedInstance().getActiveContext(), eventId);
    }

    public static void trackEventWithParams(final String eventId, final HashMap<String, String> attrs) {
        EventDispatcher.getInstance().event(SdkManager.getSharedInstance().getActiveContext(), eventId, attrs);
    }

    /**
     * Returns a new map on each call and never null. An empty string or invalid JSON is caught and
     * yields an empty map.
     */
    private static HashMap<String, String> parseJsonMap(final String jsonString) {
        final HashMap<String, String> result = new HashMap<String, String>();
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                final JSONObject parsedObject = new JSONObject(jsonString);
                final JSONArray keysArray = parsedObject.names();
                // names() is null for an object without keys
                if (keysArray != null) {
                    for (int i = 0; i < keysArray.length(); ++i) {
                        // getString coerces non-string values to text, so {"lvl":3,"mode":"hard"}
                        // becomes lvl→"3" and mode→"hard". Nested objects are stored as their JSON
                        // text.
                        result.put(keysArray.getString(i), parsedObject.getString(keysArray.getString(i)));
                    }
                }
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike recordPayment, this overload carries a currency code and a per-unit price.
     */
    public static void recordPaymentWithCurrency(final double totalCash, final String currencyCode, final int itemCount, final double unitPrice, final int paymentMethod) {
        EventDispatcher.getInstance().pay(totalCash, currencyCode, itemCount, unitPrice, paymentMethod);
    }

    public static void startLevel2(final String level) {
        EventDispatcher.getInstance().startLevel(level);
    }

    public static void recordPurchase(final String item, final int quantity, final double price) {
        EventDispatcher.getInstance().buy(item, quantity, price);
    }

    public static void signOut() {
        EventDispatcher.getInstance().profileSignOff();
    }

    public static void setPlayerLevel2(final int level) {
        EventDispatcher.getInstance().setPlayerLevel(level);
    }
}
