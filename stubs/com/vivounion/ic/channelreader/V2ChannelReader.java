/*
 * Stand-in for the channel-reader library (not in a registry): a v2-signed package carries its
 * channel as an id-value pair (id 0x7663686e, UTF-8 value) in the APK signing block.
 */
package com.vivounion.ic.channelreader;

import com.vivounion.ic.channelunit.item.ChannalInfo;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class V2ChannelReader {
    static final int CHANNEL_ID = 0x7663686e;

    private V2ChannelReader() {
    }

    public static ChannalInfo readChannl(File apk, String packageName) {
        try {
            ByteBuffer pairs = ChannelReaderUtil.signingBlockPairs(apk);
            if (pairs == null) {
                return new ChannalInfo(null, new IllegalArgumentException("no APK signing block"));
            }
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                int id = pairs.getInt();
                byte[] value = new byte[(int) length - 4];
                pairs.get(value);
                if (id == CHANNEL_ID) {
                    return new ChannalInfo(new String(value, StandardCharsets.UTF_8), null);
                }
            }
            return new ChannalInfo(null, null);
        } catch (Exception e) {
            return new ChannalInfo(null, e);
        }
    }
}
