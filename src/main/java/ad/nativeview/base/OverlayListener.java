/*
 * Contract for an ad overlay: close listener, click handling, showing in a host, closing.
 */
package ad.nativeview.base;

import ad.manager.AdHost;

public interface OverlayListener {

    public void setOnCloseListener(OnCloseListener onCloseListener);

    public void onClick();

    public void show(AdHost adHost);

    public void close();
}
