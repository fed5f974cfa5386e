/*
 * Builds one SplashAdView2 card for each entry of the parsed ad list whose instance is a NativeAd
 * and skips the other entries. Calls to onClick, show and close go to every card in turn. Each
 * card's close lowers a shared open counter, and the outer close listener fires when the counter
 * reaches zero.
 */
package ad.nativead.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ad.manager.AdHost;
import ad.manager.AdInfo2;
import ad.manager.AdManager2;
import ad.nativeview.base.OnCloseListener;
import ad.nativeview.base.OverlayListener;
import app.ad.nativead.AdActionConstants;
import app.ad.nativead.NativeAd;

/**
 * A splash of several native ads (the ad list given as the ad's parameters): each loaded ad of the list shows as
 * a splash card; the splash is closed when all its cards are.
 */
public class SplashAdView implements OverlayListener {
    public final List<SplashAdView2> cards = new ArrayList<>();
    public OnCloseListener onCloseListener;
    private int open;

    public SplashAdView(Context context, String adList) {
        List<AdInfo2> ads = AdManager2.getManager().parseAdList(adList);
        // A null list from parseAdList leaves cards empty instead of throwing.
        for (int i = 0; ads != null && i < ads.size(); i++) {
            AdActionConstants data = AdManager2.getManager().getAdInstance(ads.get(i));
            if (data instanceof NativeAd) {
                SplashAdView2 card = new SplashAdView2(context, (NativeAd) data);
                card.setOnCloseListener(new OnCloseListener() {
                    @Override
                    public void onClose() {
                        open--;
                        if (open == 0 && onCloseListener != null) {
                            onCloseListener.onClose();
                        }
                    }
                });
                cards.add(card);
            }
        }
        // The counter is set only after the loop, once the number of cards is known. With three
        // cards, the outer listener fires on the third close.
        open = cards.size();
    }

    @Override
    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    @Override
    public void onClick() {
        for (SplashAdView2 card : cards) {
            card.onClick();
        }
    }

    @Override
    public void show(AdHost adHost) {
        for (SplashAdView2 card : cards) {
            card.show(adHost);
        }
    }

    @Override
    public void close() {
        // Iterates over a copy of the list, so a close that changes cards does not disturb the
        // loop.
        for (SplashAdView2 card : new ArrayList<>(cards)) {
            card.close();
        }
    }
}
