/*
 * Keeps SDK calls made before a client exists and replays them on the UI thread once start
 * supplies the client. start stores the client, posts its initSdk and begins draining; enqueue
 * adds a call and tries to drain. Draining runs one queued invoker per UI-thread task and reposts
 * itself until the queue is empty.
 */
package com.vivo.unionsdk.sdk.task;

import android.content.Context;

import com.vivo.unionsdk.client2.SdkClientManager;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 缓存调用，待客户端设置后在主线程中逐个执行
 */
public class SdkInitQueue {

    /**
     * Capacity is 100; offer returns false on a full queue, so further calls are dropped without
     * error.
     */
    private ArrayBlockingQueue<ReflectiveInvoker> pendingTasks = new ArrayBlockingQueue<ReflectiveInvoker>(100);
    private ISdkClient sdkClient;

    public void start(ISdkClient target, final Context context, final String appId, final Map<String, String> params,
                      final SdkInitCallback callback, final InitCallback internalInitCallback) {
        sdkClient = target;

        initOnUiThread(context, appId, params, callback, internalInitCallback);
        dispatch();
    }

    /**
     * 在主线程中调用客户端的 initSdk
     */
    private void initOnUiThread(final Context context, final String appId, final Map<String, String> params,
                                final SdkInitCallback callback, final InitCallback internalInitCallback) {
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                try {
                    LOG.d(StringDecoder.decode(new byte[]{}, 76), StringDecryptor.decryptString(new byte[]{}, 37));
                    sdkClient.initSdk(context, appId, params, callback, internalInitCallback);
                } catch (Throwable e) {
                    LOG.e(StringDecoder.decode(new byte[]{}, 249), StringDecoder.decode(new byte[]{}, 153));
                    SdkClientManager.getInstance().getProxyClient().onCrash(e);
                }
            }
        });
    }

    /**
     * 加入队列并尝试执行
     */
    public void enqueue(ReflectiveInvoker invoker) {
        pendingTasks.offer(invoker);
        dispatch();
    }

    private void dispatch() {
        LOG.d(StringDecoder.decode(new byte[]{}, 222), StringDecoder.decode(new byte[]{}, 223));
        // Until start sets sdkClient nothing is posted and calls accumulate; this check also ends
        // the repost chain once the queue empties.
        if (pendingTasks.isEmpty() || sdkClient == null) {
            return;
        }
        LOG.d(StringDecryptor.decryptString(new byte[]{}, 175), StringDecryptor.decryptString(new byte[]{}, 68));
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                // Each enqueue can start its own dispatch chain, so another chain may have drained
                // the queue meanwhile; without this recheck poll would return null.
                if (!pendingTasks.isEmpty()) {
                    pendingTasks.poll().invoke(sdkClient);
                }
                dispatch();
            }
        });
    }

}
