/*
 * Keeps one shared registry of listeners grouped by a string key and forwards matching broadcast
 * events to them. Callers add listeners with addListener, then call activate, which registers a
 * single receiver on the context from AdContextManager; each received event goes to the listeners
 * stored under its key. While PreloadManager reports the app in the background, events are kept in
 * pendingEvents, one per key, and replayed on the foreground callback with the earlier type steps
 * re-sent first. Removing the last key through removeListeners or removeListener unregisters the
 * receiver, clears all state and drops the singleton.
 */
package com.vivo.mobilead.util.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.vivo.mobilead.cache.PreloadManager;
import com.vivo.mobilead.manager.AdContextManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.crypto.StringDecryptor;

public class BroadcastRegistry {
    /**
     * Created lazily in getInstance; release sets it back to null, so a later getInstance builds a
     * new registry.
     */
    private static volatile BroadcastRegistry instance;
    /**
     * The value lists are CopyOnWriteArrayList, so dispatch loops can iterate them while listeners
     * are added or removed.
     */
    private Map<String, List<BroadcastListener>> listeners;
    /**
     * registerReceiver3 skips registration when this is 1, and release returns early when it is 0,
     * pairing one registration with one unregistration.
     */
    private final AtomicInteger refCount=new AtomicInteger(0);
    private ActionReceiver receiver;
    /**
     * Latest event per key received while in the background; created on the first such event, and
     * a newer event for the same key overwrites the older one.
     */
    private Map<String,BroadcastEvent> pendingEvents;
    private BroadcastRegistry(){
        listeners=new ConcurrentHashMap<>();
    }
    public void addListener(String pkg,BroadcastListener listener){
        if (TextUtils.isEmpty(pkg)||listener==null){
            return;
        }
        if (listeners==null){
            return;
        }
        // The first listener for a key creates its list and later ones append; adding the same
        // listener again stores it a second time.
        if (!listeners.containsKey(pkg)){

            List<BroadcastListener> list=new CopyOnWriteArrayList<>();
            list.add(listener);
            listeners.put(pkg,list);
        }else {
            List<BroadcastListener> list=listeners.get(pkg);
            if (list!=null) {
                list.add(listener);
            }
        }
    }

    /**
     * 获取实例
     */
    public static BroadcastRegistry getInstance() {
        if (instance==null){
            synchronized (BroadcastRegistry.class){
                if (instance==null){
                    instance=new BroadcastRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * 是否已注册该监听
     */
    public boolean hasListener(String pkg,BroadcastListener listener){
        // Comparison below is by identity, so an equal but distinct listener object does not count
        // as registered.
        if (TextUtils.isEmpty(pkg)||listener==null){
            return false;
        }
        if (listeners==null){
            return false;
        }
        List<BroadcastListener> list=listeners.get(pkg);
        if (list!=null&&list.size()>0){
            for (BroadcastListener item:list){
                if (item==listener){
                    return true;
                }
            }
        }
        return false;
    }
    public void removeListeners(String pkg){
        if (TextUtils.isEmpty(pkg)){
            return;
        }
        if (listeners==null){
            return;
        }
        // Dropping the last key releases the receiver and all stored state.
        if (listeners.containsKey(pkg)){
            listeners.remove(pkg);
            if (listeners.size()==0){
                release();
            }
        }
    }

    /**
     * 激活注册
     * @param pkg
     */
    public void activate(String pkg){
        if (TextUtils.isEmpty(pkg)){
            return;
        }
        if (listeners==null){
            return;
        }
        // Only a key that already has listeners triggers registration; activating an unknown key
        // does nothing.
        if (listeners.containsKey(pkg)){
            registerReceiver3();
        }
    }
    private void registerReceiver3(){
        // Returning here while the count is 1 keeps at most one registration through this path.
        if (refCount.get()==1){
            return;
        }
        //注册广播接收器
        refCount.incrementAndGet();
        IntentFilter filter=new IntentFilter();
        // The filter matches one action string from StringDecryptor; ActionReceiver checks the
        // action again before building an event.
        filter.addAction(StringDecryptor.decryptString(new byte[]{}, 190));
        // The receiver is built once per registry instance and reused on later registrations.
        if (receiver==null){
            receiver=new ActionReceiver(new BroadcastListener() {
                @Override
                public void onEvent(BroadcastEvent event) {
                    if (listeners == null) {
                        return;
                    }
                    // Events without a key are dropped, since matching is done on the key.
                    if (event == null || TextUtils.isEmpty(event.getKey())) {
                        return;
                    }
                    Iterator<Map.Entry<String, List<BroadcastListener>>> its = listeners.entrySet().iterator();
                    while (its.hasNext()) {
                        Map.Entry<String, List<BroadcastListener>> item = its.next();
                        if (item == null) {
                            continue;
                        }
                        // Only the map entry whose key equals the event key is served.
                        if (event.getKey().equals(item.getKey())) {
                            // In the background the event is stored rather than dispatched,
                            // overwriting any pending event for the same key.
                            if (PreloadManager.getInstance().isInBackground()) {
                                if (pendingEvents == null) {
                                    pendingEvents = new ConcurrentHashMap<>();
                                }
                                pendingEvents.put(event.getKey(), event);
                            } else {
                                if (item.getValue() != null && item.getValue().size() > 0) {
                                    for (BroadcastListener listener : item.getValue()) {
                                        if (listener != null) {
                                            listener.onEvent(event);
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            });
        }
        // Registration needs a context from AdContextManager; without one nothing is registered at
        // this point.
        if (AdContextManager.getInstance().getContext() != null) {
            AdContextManager.getInstance().getContext().registerReceiver(receiver, filter);
        }
        // Sets PreloadManager's listener so that a return to the foreground replays the pending
        // events.
        PreloadManager.getInstance().setListener(new PreloadManager.Listener() {
            @Override
            public void onForeground() {
                if (pendingEvents==null){
                    return;
                }
                Set<Map.Entry<String,BroadcastEvent>> entrySet=pendingEvents.entrySet();
                for (Map.Entry<String,BroadcastEvent> entry:entrySet){
                    if (entry==null){
                        continue;
                    }
                    if (TextUtils.isEmpty(entry.getKey())){
                        continue;
                    }
                    if (listeners==null){
                        continue;
                    }
                    List<BroadcastListener> list=listeners.get(entry.getKey());
                    if (list==null||list.size()==0){
                        continue;
                    }
                    for (BroadcastListener listener :list){
                        BroadcastEvent event=entry.getValue();
                        String key=entry.getKey();
                        if (listener==null){
                            continue;
                        }
                        if (event==null){
                            continue;
                        }
                        if (TextUtils.isEmpty(key)){
                            continue;
                        }
                        // 补发之前未收到的前置状态
                        switch (event.getType()){
                            case 1:
                                listener.onEvent(event);
                                break;
                            case 2:
                                listener.onEvent(new BroadcastEvent(1,event.getKey()));
                                listener.onEvent(event);
                                break;
                            case 3:
                                listener.onEvent(new BroadcastEvent(1,event.getKey()));
                                listener.onEvent(new BroadcastEvent(2,event.getKey()));
                                listener.onEvent(event);
                                break;

                        }
                        // Removes the key's pending event once it has been replayed.
                        if (pendingEvents!=null) {
                            pendingEvents.remove(key);
                        }
                    }


                }
            }

            // Going to the background needs no action here; storing happens in the receiver
            // callback.
            @Override
            public void onBackground() {

            }
        });
    }


    /**
     * 移除监听
     * @param listener
     */
    public void removeListener(BroadcastListener listener){
        if (listener==null){
            return;
        }
        // Removes one occurrence of the listener from each key's list. A key whose list becomes
        // empty is dropped, and dropping the last key releases the registry.
        if (listeners==null||listeners.size()<=0){
            return;
        }
        Iterator<Map.Entry<String, List<BroadcastListener>>> its = listeners.entrySet().iterator();
        while (its.hasNext()) {
            Map.Entry<String, List<BroadcastListener>> item = its.next();
            if (item==null){
                continue;
            }
            List<BroadcastListener> list=item.getValue();
            if (list==null||list.size()<=0){
                continue;
            }
            if (list.contains(listener)){
                list.remove(listener);
                if (list.size()==0){
                    listeners.remove(item.getKey());
                    if (listeners.size()==0){
                        release();
                    }
                }
            }
        }


    }

    /**
     * 釋放
     */
    private void release(){
        // With no counted registration this returns at once, so a second release does nothing.
        if (refCount.get() == 0) {
            return;
        }
        refCount.decrementAndGet();
        if (receiver != null && AdContextManager.getInstance().getContext() != null) {
            AdContextManager.getInstance().getContext().unregisterReceiver(receiver);
        }
        if (pendingEvents!=null){
            pendingEvents.clear();
        }
        // After this, the next getInstance creates a fresh registry with an empty map and a count
        // of 0.
        instance=null;
        if (listeners!=null){
            listeners.clear();
        }
    }
    /**
     * Turns intents carrying the expected action into a BroadcastEvent and passes it to one
     * listener; null intents and other actions are ignored.
     */
    public static class ActionReceiver extends BroadcastReceiver {
        private BroadcastListener listener;
        public ActionReceiver(BroadcastListener listener) {
            this.listener=listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent==null){
                return;
            }
            String action=intent.getAction();
            if (StringDecryptor.decryptString(new byte[]{}, 99).equals(action)){
                if (listener!=null){
                    BroadcastEvent event=new BroadcastEvent(intent);
                    listener.onEvent(event);
                }
            }

        }
    }
}
