/*
 * Static glue between the PayManager singleton, native methods and Java listeners.
 * registerPayCallback installs one PayListener on PayManager that passes fee info and order maps
 * to the native LIVvcNgi and YfFNUU, then fans the same events out to every entry of the static
 * listeners list. Payment results enter through onPayResult, startPayment(String) and
 * notifyPayFailed, which tell the single payCallback first and then PayManager or the listeners.
 * The remaining methods post work to the main thread or delegate straight to PayManager;
 * payCallback and listeners are shared static state with no locking.
 */
package com.payment;

import android.widget.Toast;

import com.sdk.pay.agent.BasePayHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto.StringDecoder;
import app.stats.report.SdkManager;
import app.ui.dialog2.DeviceUtils;
import app.ui.dialog2.PayConfig;
import app.ui.dialog2.PayManager;
import app.util3.MainThreadRunner;

public class PaymentBridge {

	/**
	 * Single slot: setPayCallback replaces any earlier callback, and null switches result
	 * callbacks off.
	 */
	public static PayManager.OrderCallback payCallback;
	/**
	 * addListener appends without a duplicate check, so a listener added twice hears each event
	 * twice.
	 */
	public static List<PayManager.PayListener> listeners = new ArrayList<PayManager.PayListener>();

	public static void setAdSlot(final int payType) {
		// Posted to the main thread, so resolvePayType may run after this method returns.
		MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PayManager.getPayManager().resolvePayType(payType);

            }
        });
	}

	public static void registerPayCallback() {
		// Without an application nothing is installed and no retry happens; callers must call
		// again once the application exists.
		if (SdkManager.getSharedInstance().getApplication() == null) {
			return;
		}
		PayManager.getPayManager().setPayListener(new PayManager.PayListener() {
			@Override
			public void onChannelReady(BasePayHandler basePayHandler) {
				String feeInfoString = basePayHandler.getFeeInfoString();
				// Native code hears only non-null fee info, but listeners are notified either way.
				if (feeInfoString != null) {
					LIVvcNgi(basePayHandler.getPayType(), feeInfoString);
				}
				notifyChannelReady(basePayHandler);
			}

			@Override
			public void onOrderReady(PayConfig payConfig) {
				YfFNUU(PayConfig.toMap(payConfig));
				notifyOrderReady(payConfig);
			}
		});
	}

	public static void onPayResult(HashMap<String, String> order) {
		PayConfig payConfig = new PayConfig(order);
		// The callback hears success before PayManager processes the order.
		if (payCallback != null) {
			payCallback.onOrderSuccess(payConfig);
		}
		PayManager.getPayManager().processOrder(payConfig);
	}

	public static void notifyPayFailed() {
		if(payCallback!=null){
			payCallback.onOrderCancel();
		}
		// Failure reaches listeners as an order with pay code -1 through onOrderReady; PayManager
		// is not told.
		PayConfig payConfig = new PayConfig();
		payConfig.setPayCode(-1);
		forwardResult(payConfig);
	}

	private static void forwardResult(PayConfig payConfig) {
		Iterator<PayManager.PayListener> it = listeners.iterator();
		// Listeners must not be added from inside these callbacks, since the ArrayList iterator
		// would throw ConcurrentModificationException; null entries placed directly in the public
		// list are skipped.
		if (!listeners.isEmpty()) {
			while (it.hasNext()) {
				final PayManager.PayListener listener = it.next();
				if (listener == null) {
					continue;
				}
				listener.onOrderReady(payConfig);
			}
		}
	}

	private static void forwardFeeInfo(BasePayHandler basePayHandler) {
		Iterator<PayManager.PayListener> it = listeners.iterator();
		if (!listeners.isEmpty()) {
			while (it.hasNext()) {
				final PayManager.PayListener listener = it.next();
				if (listener == null) {
					continue;
				}
				listener.onChannelReady(basePayHandler);
			}
		}
	}

	public static void notifyOrderReady(PayConfig payConfig) {
		forwardResult(payConfig);
	}

	public static void notifyChannelReady(BasePayHandler basePayHandler) {
		forwardFeeInfo(basePayHandler);
	}

	public static void addListener(PayManager.PayListener payListener) {
		if (payListener == null) {
			return;
		}
		listeners.add(payListener);
	}

	public static void setPayCallback(PayManager.OrderCallback orderCallback) {
		payCallback = orderCallback;
	}

	public static void showExitGame() {
		PayManager.getPayManager().openExitGame();
	}

	public static void openMoreGame2() {
		PayManager.getPayManager().openMoreGame();
	}

	public static void parsePayOrder(String orderInfo) {
		// Strings of 9 characters or fewer are dropped before splitting on a decoded separator.
		if (orderInfo == null || orderInfo.length() <= 9) {
			return;
		}
		// Limit -1 keeps trailing empty fields, so an order ending in an empty ninth field still
		// yields nine parts; fields past the ninth are ignored.
		String[] parts = orderInfo.split(StringDecoder.decode(new byte[]{-35}, 163), -1);
		if (parts.length >= 9) {
			// Fields 2, 6 and 7 must parse as int; a bad number or any exception from PayManager
			// is swallowed, dropping the order silently.
			try {
				startPayment(parts[0], parts[1], Integer.parseInt(parts[2]), parts[3], parts[4], parts[5],
						Integer.parseInt(parts[6]), Integer.parseInt(parts[7]), parts[8]);
			} catch (Exception e) {
			}
		}
	}

	public static void startPayment(String str1, String str2, int price, String itemName, String cpOrderId,
									String cpCallbackUrl, int goodsCount, int categoryId, String str3) {
		PayManager.getPayManager().reportGameInfo(str1, str2, price, itemName, cpOrderId, cpCallbackUrl, goodsCount, categoryId, str3);
	}

	/** An order as a JSON object of its fields, paid as {@link #onPayResult} pays one. */
	public static void startPayment(String orderJson) {
		HashMap<String, String> order = new HashMap<String, String>();
		try {
			JSONObject json = new JSONObject(orderJson);
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// optString turns numbers and booleans into their text, so the map holds only
				// strings; malformed JSON returns before onPayResult, so nothing is reported.
				order.put(key, json.optString(key));
			}
		} catch (JSONException e) {
			return;
		}
		onPayResult(order);
	}

	public static native void TYBccXEzALgdN(String str);

	public static native void YfFNUU(HashMap<String, String> payConfigMap);

	public static native void LIVvcNgi(int payType, String feeInfo);

	public static void initialize() {
		PayManager.getPayManager().showProgressDialog();
	}

	public static native void OoHCwr(HashMap<String, String> hashMap);

	public static boolean isExitGame2() {
		return PayManager.getPayManager().isExitGame();
	}

	public static void showMoreGameIf(boolean show) {
		// false leaves the init state unchanged.
		if(show) {
			PayManager.getPayManager().setInitState(1);
		}
	}

	public static boolean isMoreGame2() {
		return PayManager.getPayManager().isMoreGame();
	}

	public static int getAppId() {
		// Returns DeviceUtils.getSimType for the current application rather than a stored id.
		return DeviceUtils.getSimType(SdkManager.getSharedInstance().getApplication());
	}

	public static boolean openAppMarket(String packageName) {
		return PayManager.getPayManager().openMarket(packageName);
	}

	public static boolean openRating() {
		return PayManager.getPayManager().openAppraise();
	}

	public static int getDefaultPayType2() {
		return PayManager.getPayManager().getDefaultPayType();
	}

	public static int getMarketType3() {
		return PayManager.getPayManager().getMarketType();
	}

	public static void showToast(final String message) {
        // Toasts must be shown on the main thread; the context is whichever SdkManager reports
        // active when the runnable runs.
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SdkManager.getSharedInstance().getActiveContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
	}


	public static native void rySZAqdUDPyBb(String str);

	public static native void kqgtHgeLTgTk();

	public static native void RttrIt(String str1, int payType, int appId, String str3, String str4);

	public static void openPlatformCenter() {
		PayManager.getPayManager().dismissProgressDialog();
	}

	public static void selectPayChannel(final int payType) {
		PayManager.getPayManager().setDefaultPayType(payType);
	}

	public static void setScreenOrientation(int payType) {
		PayManager.getPayManager().applyPayType(payType);
	}
}
