/*
 * Lazily created shared dispatcher that fans one LabelCount out to every registered
 * SuccessCallback, mapping its count to either success or an error that carries its label.
 */
package app.ui.dialog2;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import app.model.LabelCount;
import app.version.listener.callback.SuccessCallback;

public class ResultDispatcher {
    public static ResultDispatcher instance = null;
    public static ResultDispatcher getInstance() {
        if (instance == null)
            synchronized (ResultDispatcher.class) {
                if (instance == null)
                    instance = new ResultDispatcher();
            }
        return instance;
    }

    /**
     * Dispatch iterates a snapshot of this copy-on-write list, so callbacks added or removed
     * during it cause no exception and take effect on the next dispatch.
     */
    public CopyOnWriteArrayList<SuccessCallback> listeners = new CopyOnWriteArrayList<>();

    public void onResultIgnored(LabelCount result) {

    }

    /**
     * A null result is dropped silently and null entries are skipped. For example, count 2 calls
     * onSuccess, while count 1 calls onError(-1, label).
     */
    public void dispatchResult(LabelCount result) {
        if (result == null) {
            return;
        }

        Iterator<SuccessCallback> iter = listeners.iterator();
        while (iter.hasNext()) {
            SuccessCallback listener = iter.next();
            if (listener != null) {
                // statuses 0 and 2 count as success, everything else is reported as an error
                if (result.count == 0 || result.count == 2) {
                    listener.onSuccess();
                } else {
                    listener.onError(-1, result.label);
                }
            }
        }
    }
}
