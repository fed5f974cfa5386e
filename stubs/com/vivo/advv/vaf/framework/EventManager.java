// Stand-in for the ad SDK's template engine (a VirtualView copy): hands a widget's events to the processors of their type.
package com.vivo.advv.vaf.framework;

import android.util.SparseArray;

import com.vivo.advv.vaf.virtualview.event.EventData;
import com.vivo.advv.vaf.virtualview.event.IEventProcessor;

import java.util.ArrayList;
import java.util.List;

public class EventManager {

    /** A click on a template's widget. */
    public static final int TYPE_CLICK = 0;

    private final SparseArray<List<IEventProcessor>> processors = new SparseArray<>();

    public void register(int type, IEventProcessor processor) {
        List<IEventProcessor> list = processors.get(type);
        if (list == null) {
            list = new ArrayList<>();
            processors.put(type, list);
        }
        list.add(processor);
    }

    /** True when a processor handled the event. */
    public boolean emitEvent(int type, EventData data) {
        List<IEventProcessor> list = processors.get(type);
        if (list == null) {
            return false;
        }
        boolean handled = false;
        for (IEventProcessor processor : new ArrayList<>(list)) {
            handled |= processor.process(data);
        }
        return handled;
    }
}
