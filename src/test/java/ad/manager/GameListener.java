/*
 * Records each callback from the ad listener hub as a short string in events, in the order the
 * callbacks arrive, so a test can compare the list with the exact sequence it expects. Each entry
 * starts with a fixed word and the ad id, and error entries add the error's message after one
 * space.
 */
package ad.manager;

import java.util.ArrayList;
import java.util.List;

/** The game's ad listener in the tests: records each callback of the listener hub. */
public class GameListener implements AdManager3.AdListener, AdManager3.LoadListener {
    /**
     * Kept in arrival order; tests assert on the whole list, so any extra callback makes an
     * equality check fail.
     */
    public final List<String> events = new ArrayList<>();

    @Override
    public void onAdLoaded(AdInfo2 ad) {
        events.add("closed " + ad.getId());
    }

    @Override
    public void onShow(AdInfo2 ad) {
        events.add("shown " + ad.getId());
    }

    @Override
    public void onClicked(AdInfo2 ad) {
        events.add("clicked " + ad.getId());
    }

    @Override
    public void onError(AdInfo2 ad, AdInfo error) {
        events.add("error " + ad.getId() + " " + error.message);
    }

    @Override
    public void onHide(AdInfo2 ad) {
        events.add("hidden " + ad.getId());
    }

    @Override
    public void onLoadEnd2(AdInfo2 ad) {
        events.add("loaded " + ad.getId());
    }

    @Override
    public void onLoadEnd() {
        events.add("load end");
    }

    @Override
    public void onLoadError(AdInfo2 ad, AdInfo error) {
        events.add("load error " + ad.getId() + " " + error.message);
    }
}
