/*
 * Callback that AdOverlayView's full reset calls when an overlay closes.
 */
package ad.nativeview.base;

public interface OnCloseListener {

    void onClose();
}
