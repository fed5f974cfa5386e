/*
 * Holds one process-wide channel ID and forwards it, or a config result derived from it, to
 * registered callbacks. init loads a saved ID from AccountPrefs, and if none is saved it starts
 * ChannelLoader with this object as the callback; fetchChannelInfo asks NetChannelReader the same
 * way. When a reader answers through onReadResult, the ID is saved, reported to the server and, if
 * callbacks are waiting, used to request config from ConfigRequester. The config status is kept in
 * channelStatus, and the result is posted to the main thread, where each waiting callback is
 * invoked and the list is cleared. init must run first, since the other methods rely on its
 * context.
 */
package com.vivo.unionsdk.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.unionsdk.AccountPrefs;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.SendChannelInfoCommand;
import com.vivo.unionsdk.dynamic.client.internal.DynamicClient;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.utils.LOG;
import com.vivounion.ic.channelreader.NetChannelReader;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ChannelInfoLoader implements ChannelInfoCallback {
    private Context context;
    private ChannelInfoLoader(){}
    /**
     * The holder class is loaded only on the first getInstance call, so the JVM's class
     * initialization creates the instance lazily and once.
     */
    private static class SingletonHolder {
        private static final ChannelInfoLoader INSTANCE = new ChannelInfoLoader();
    }

    public static ChannelInfoLoader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * channelReady marks that an ID lookup has finished; requesting below blocks a second network
     * fetch while one is in flight.
     */
    private AtomicBoolean channelReady = new AtomicBoolean(false);
    private AtomicBoolean requesting = new AtomicBoolean(false);

    private String channelId;
    /**
     * 0 when unknown or after an unexpected status, 1 when the config request returned 1 (also
     * saved to prefs), and 2 when it returned 0.
     */
    private int channelStatus = 0;
    private String pendingChannel = null;

    public String getChannelId() {
        return this.channelId;
    }

    public void fetchChannelInfo() {
        // A known ID, a missing context because init has not run, or a fetch already in progress
        // each skip the request.
        if (!TextUtils.isEmpty(channelId)) {
            return;
        }
        if (context == null) {
            return;
        }
        if (requesting.get()) {
            return;
        }
        // Clearing channelReady lets the reader's answer through onReadResult instead of it being
        // ignored as a duplicate.
        channelReady.set(false);
        requesting.set(true);
        NetChannelReader.getChannelInfo(context, context.getPackageName(), this);
    }

    /**
     * Bound to the main looper, so callbacks run on the UI thread no matter which thread delivered
     * the result.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Vector synchronizes add and get, since callbacks are added by callers and read on the main
     * thread.
     */
    private List<ChannelInfoCallback> callbacks = new Vector<>();

    public void init(Context appContext) {
        // Keeps the application context, so the singleton never holds on to the context object
        // that was passed in.
        context = appContext.getApplicationContext();
        channelId = AccountPrefs.getInstance(context).getChannelId();
        if (TextUtils.isEmpty(channelId)) {
            ChannelLoader.loadChannel(context, this);
        } else {
            LOG.d(StringDecoder.decode(new byte[0], 251), StringDecoder.decode(new byte[0], 109));
            channelReady.set(true);
            // The saved status is restored so that status 1 can be answered from the cache in
            // addCallback.
            channelStatus = AccountPrefs.getInstance(context).getChannelStatus();
        }
    }

    public void addCallback(ChannelInfoCallback callback) {
        callbacks.add(callback);
        // When the ID is known and the status is 1, results go out without a config request;
        // otherwise a request is made. Before the ID is known, the callback just waits for
        // onReadResult.
        if (channelReady.get()) {
            if (channelStatus == 1) {
                dispatchResult(pendingChannel);
            } else {
                requestChannelInfo();
            }
        } else {
            LOG.d(StringDecryptor.decrypt(new byte[0], 74), StringDecryptor.decrypt(new byte[0], 1));
        }
    }

    @Override
    public void onReadResult(String result) {
        // Cleared first so that a later fetchChannelInfo can run even when this answer is ignored.
        requesting.set(false);
        LOG.d(StringDecryptor.decrypt(new byte[0], 223), StringDecoder.decode(new byte[0], 242) + callbacks.size());
        // Only the first answer after readiness was cleared is used; later ones are dropped.
        if (channelReady.get()) {
            LOG.d(StringDecryptor.decrypt(new byte[0], 25), StringDecoder.decode(new byte[0], 110));
            return;
        }
        channelReady.set(true);
        this.channelId = result;
        AccountPrefs.getInstance(context).saveChannelId(channelId);

        reportChannel();
        // Callbacks that were added before the ID arrived are served here.
        if (callbacks.size() > 0) {
            requestChannelInfo();
        }
    }

    /**
     * Status 0, status 1 and any other value are mapped to channelStatus in requestChannelInfo.
     */
    public interface ResultCallback {
        void onResult(int status, String packageList);
    }

    private void reportChannel() {
        // Skipped when the ID is empty or when DynamicClient reports that it is running.
        if (!TextUtils.isEmpty(channelId) && !DynamicClient.getInstance().isRunning()) {
            SendChannelInfoCommand command = new SendChannelInfoCommand();
            command.setParams(channelId);
            CommandClient.getInstance().sendCommandToServer(context.getPackageName(), command);
            LOG.d(StringDecryptor.decrypt(new byte[0], 144), StringDecryptor.decrypt(new byte[0], 51) + channelId);
        }
    }

    private void requestChannelInfo() {

        // Without an ID, callbacks still get an answer, which dispatchResult turns into an empty
        // string.
        if (TextUtils.isEmpty(channelId)) {
            dispatchResult(null);
            return;
        }

        ConfigRequester.requestConfig(context.getPackageName(), channelId, new ResultCallback() {

            @Override
            public void onResult(int status, String packageList) {
                switch (status) {
                    case 0:
                        channelStatus = 2;
                        break;

                    case 1:
                        channelStatus = 1;
                        AccountPrefs.getInstance(context).saveChannelStatus(1);
                        break;

                    // Any other status resets channelStatus and is reported as an event carrying
                    // the status value.
                    default:
                        channelStatus = 0;
                        ReportHelper.reportEvent(context, StringDecoder.decode(new byte[0], 86), new String[]{String.valueOf(status)});
                        break;
                }
                dispatchResult(packageList);
            }
        });
    }

    private void dispatchResult(final String packageList) {
        // With no callbacks nothing is posted. The list is read again when the task runs, so
        // callbacks added in the meantime are also served.
        if (callbacks.size() == 0) {
            return;
        }
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                String content = packageList;
                if (content == null) { content = ""; }
                // The status is read when the task runs, and with status 1 every callback gets the
                // channel ID instead of the package list.
                if (channelStatus == 1) {
                    content = channelId;
                }
                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onReadResult(content);
                }
                // Clearing means each registration is served once, and a later addCallback
                // triggers a new dispatch.
                callbacks.clear();

                LOG.d(StringDecoder.decode(new byte[0], 197), StringDecryptor.decrypt(new byte[0], 94) + content);
            }
        });
    }
}
