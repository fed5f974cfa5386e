/*
 * Fetches the first image of an ad's native instance and, once it loads, keeps it as that
 * instance's big bitmap and writes its pixel width and height into the ad parameter map. A null ad
 * does nothing. A missing native instance sends one event and stops. With no image list, an
 * already held big bitmap still gets its size recorded; otherwise an error event is sent when the
 * ad has no icon, no media view and an unmatched render type. A network failure reports the URL
 * and message through an error event.
 */
package app.ads.bitmap;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.HashMap;

import ad.manager.AdInfo2;
import ad.manager.AdManager2;
import app.ad.nativead.AdActionConstants;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.util3.LogUtil;
import image.cache.BitmapLoader;

public class AdImageLoader {
    public static void loadAdImage(final AdInfo2 adInfo) {
        if (adInfo != null) {
            // The instance is looked up through the manager singleton, and when it is null the
            // early return means no network fetch is started.
            final AdActionConstants nativeAd = AdManager2.getManager().getAdInstance(adInfo);
            if (nativeAd == null) {
                adInfo.sendEvent(StringDecoder.decode(new byte[]{}, 92), StringDecoder.decode(new byte[]{}, 8), "", "");
                return;
            }
            if (nativeAd.getImageList() != null && nativeAd.getImageList().size() > 0) {
                // Only the first URL is fetched; any later entries in the list are ignored.
                String imageUrl = nativeAd.getImageList().get(0);
                BitmapLoader.getDefault().fetchFromNetwork(AdManager2.getManager().getApplication(), imageUrl, new BitmapLoader.ImageLoadListener() {
                    @Override
                    public void onBitmapLoaded(String url, Bitmap bitmap) {
                        // Only the first loaded bitmap is kept: if a big bitmap is already set,
                        // the new one is dropped and no sizes are written.
                        if (bitmap != null && nativeAd.getBigBitmap() == null) {
                            nativeAd.setBigBitmap(bitmap);
                            AdInfo2 adParam = nativeAd.getADParam();
                            if (adParam != null) {
                                HashMap<String, String> params = adParam.getParams();
                                if (params != null) {
                                    // Sizes are stored as decimal pixel strings; for example, a
                                    // 640 by 360 bitmap writes "640" and "360".
                                    String widthValue = String.valueOf(bitmap.getWidth());
                                    params.put(StringDecoder.decode(new byte[]{}, 92), widthValue);
                                    String heightValue = String.valueOf(bitmap.getHeight());
                                    params.put(StringDecryptor.decode(new byte[]{}, 237), heightValue);

                                    // These debug lines run only when the parameter map exists and
                                    // change no state.
                                    String placement = StringDecryptor.decode(new byte[]{}, 69) + adInfo.getPlacement() + StringDecoder.decode(new byte[]{}, 119) + adInfo.getAdType();
                                    LogUtil.logDebug(StringDecryptor.decode(new byte[]{}, 190), placement);
                                    String widthHeightDebug = StringDecryptor.decode(new byte[]{}, 25) + bitmap.getWidth() + StringDecoder.decode(new byte[]{}, 146) + bitmap.getHeight();
                                    LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 34), widthHeightDebug);
                                }

                            }
                        }

                    }

                    @Override
                    public void onLoadFailed(String url, String message) {
                        // The message concatenates a prefix, the failing URL, a separator and the
                        // loader's message.
                        String errorMessage = StringDecryptor.decode(new byte[]{}, 140) + url + StringDecoder.decode(new byte[]{}, 117) + message;
                        adInfo.sendErrorEvent(StringDecryptor.decode(new byte[]{}, 169), errorMessage, "", "");

                    }
                });
            } else {
                // Without a URL to fetch, an existing big bitmap's size is recorded the same way
                // as after a load.
                if (nativeAd.getBigBitmap() != null) {
                    AdInfo2 adParam = nativeAd.getADParam();
                    if (adParam != null) {
                        HashMap<String, String> params = adParam.getParams();
                        if (params != null) {
                            String bitmapWidth = String.valueOf(nativeAd.getBigBitmap().getWidth());
                            params.put(StringDecoder.decode(new byte[]{}, 181), bitmapWidth);
                            String bitmapHeight = String.valueOf(nativeAd.getBigBitmap().getHeight());
                            params.put(StringDecryptor.decode(new byte[]{}, 6), bitmapHeight);
                        }
                    }
                } else {
                    // The error is sent only when all three display sources are absent at once.
                    if (TextUtils.isEmpty(nativeAd.getIconUrl()) && nativeAd.getMediaView() == null && !TextUtils.equals(nativeAd.getRenderType(), StringDecryptor.decode(new byte[]{}, 18))) {
                        adInfo.sendErrorEvent(StringDecoder.decode(new byte[]{}, 114), StringDecryptor.decode(new byte[]{}, 92), "", "");
                    }
                }
            }
        }
    }

}
