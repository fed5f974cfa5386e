/*
 * Reads the app's channel value from its own installed package file on a worker thread and reports
 * it through a ChannelInfoCallback. loadChannel wraps the work in ChannelReadTask. The task picks
 * a reader by the mode detected in the file and hands the callback either the channel or an empty
 * string.
 */
package com.vivo.unionsdk.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.vivo.unionsdk.auth.SdkBootstrap;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivounion.ic.channelreader.ChannelReaderUtil;
import com.vivounion.ic.channelreader.V1ChannelReader;
import com.vivounion.ic.channelreader.V2ChannelReader;
import com.vivounion.ic.channelunit.item.ChannalInfo;

import java.io.File;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * Channel code loader.
 */
public class ChannelLoader {

    public static class ChannelReadTask extends SafetyTask {
        private final Context context;
        private final String packageName;
        private final ChannelInfoCallback callback;

        public ChannelReadTask(Context context, String packageName, ChannelInfoCallback callback) {
            this.context = context;
            this.packageName = packageName;
            this.callback = callback;
        }

        @Override
        public void doTask() {
            // Without a callback there is nowhere to send the result, so the file is not read at
            // all.
            if (callback == null) {
                return;
            }
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
                File file = new File(applicationInfo.sourceDir);
                // Mode 1 and mode 2 replace the generic result with the matching reader's; any
                // other mode keeps what ChannelReaderUtil.readChannel returned.
                int mode = ChannelReaderUtil.getMode(file, packageName);
                ChannalInfo ci = ChannelReaderUtil.readChannel(file, packageName);
                if (mode == 1) {
                    ci = V1ChannelReader.readChannel(file, packageName);
                } else if (mode == 2) {
                    ci = V2ChannelReader.readChannl(file, packageName);
                }
                // An invalid result is reported as an empty string only while SdkBootstrap is
                // enabled; otherwise the code falls through and passes ci.getChannel() on as it
                // is.
                if (!ci.isRight() && SdkBootstrap.getInstance().isEnabled()) {
                    if (ci.mException != null) {
                        LOG.i(StringDecryptor.decode(new byte[]{}, 253), StringDecoder.decode(new byte[]{}, 237), ci.mException);
                    } else {
                        LOG.i(StringDecoder.decode(new byte[]{}, 97), StringDecoder.decode(new byte[]{}, 230));
                    }
                    callback.onReadResult("");
                    return;
                }
                String channel = ci.getChannel();
                LOG.i(StringDecoder.decode(new byte[]{}, 78), StringDecoder.decode(new byte[]{}, 248) + channel);
                callback.onReadResult(channel);
            } catch (Exception e) {
                LOG.e(StringDecryptor.decode(new byte[]{}, 197), StringDecoder.decode(new byte[]{}, 151), e);
                callback.onReadResult("");
            }
        }
    }

    public static void loadChannel(Context context, ChannelInfoCallback callback) {
        ThreadUtils.runOnWorkerThread(new ChannelReadTask(context, context.getPackageName(), callback));
    }
}
