/*
 * Asks an NTP server over UDP port 123 for its time and turns the reply into a millisecond clock
 * offset and a network time estimate. syncWithServer fills a 48-byte request with writeTimestamp
 * and sends and receives through the same buffer. It reads the server timestamps with
 * readTimestamp, checks the header with validateResponse and only on success stores the three
 * public fields. After a failed sync these fields keep their previous values (initially 0), and
 * failures show only as a false return.
 */
package com.rentatec.agh.xxy.wqe;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import app.util3.LogUtil;
import app.util3.TimeSync;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 简单的NTP客户端：向服务器请求时间，并计算网络时间与本地时间的偏差。
 */
public class dddtpClient {
    /**
     * networkTime 最近一次同步得到的网络时间戳（毫秒），未同步时为0。
     * lastReceiveElapsed 最近一次同步成功时的 SystemClock.elapsedRealtime 值。
     * clockOffset 最近一次同步计算出的网络与本地时间偏差（毫秒）。
     */

    public long networkTime;
    public long lastReceiveElapsed;
    public long clockOffset;

    /**
     * 发送NTP请求并解析响应（核心方法）。
     *
     * @param ntpServer        NTP服务器地址（如：time.windows.com）
     * @param timeoutInMillies 超时时间(毫秒)
     * @return 是否成功获取时间
     */
    public boolean syncWithServer(String ntpServer, int timeoutInMillies) {
        DatagramSocket socket = null;
        try {
            // 1. DNS解析
            InetAddress serverAddress = InetAddress.getByName(ntpServer);

            // 2. 创建UDP Socket并设置超时
            socket = new DatagramSocket();
            socket.setSoTimeout(timeoutInMillies);

            // 3. 构建NTP请求包（48字节）
            byte[] buffer = new byte[48];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, serverAddress, 123);
            buffer[0] = 0b00011011; // LI=0, VN=3, Mode=3

            // 4. 记录发送时间和参考点
            long requestSystemTime = System.currentTimeMillis();
            long requestSystemTimeElapsed = SystemClock.elapsedRealtime();
            writeTimestamp(buffer, 40, requestSystemTime); // 写入客户端发送时间（transmit timestamp）

            socket.send(request);

            // 5. 接收响应并记录到达时间
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            // The reply overwrites the request bytes in buffer; a timeout after timeoutInMillies
            // lands in the catch and yields false.
            socket.receive(response);
            long responseSystemTimeElapsed = SystemClock.elapsedRealtime();
            // Arrival wall time is derived from the monotonic elapsedRealtime delta, so a
            // wall-clock change during the exchange cannot skew it.
            long responseSystemTime = requestSystemTime + (responseSystemTimeElapsed - requestSystemTimeElapsed);

            // 6. 解析响应头部信息
            byte leapIndicator = (byte) ((buffer[0] >> 6) & 0x3); // LI
            byte version = (byte) (buffer[0] & 0x7);              // VN
            int stratum = buffer[1] & 0xFF;                       // Stratum

            // 7. 解析各时间戳
            long referenceTime = readTimestamp(buffer, 24);       // 偏移24：服务器回显的客户端发送时间
            long originTime = readTimestamp(buffer, 32);          // 偏移32：服务器收到请求的时间
            long receiveTime = readTimestamp(buffer, 40);         // 偏移40：服务器发出响应的时间

            // 8. 响应校验
            validateResponse(leapIndicator, version, stratum, receiveTime);

            // 9. 计算往返延迟与时钟偏差
            long processingDelay = receiveTime - originTime;      // 服务器内部处理耗时
            // Example: request sent at local 1000 ms, reply at 1210 ms (210 elapsed), server
            // receive 1600 and server transmit 1610, giving processing 10 and round trip 200.
            long roundTripDelay = (responseSystemTimeElapsed - requestSystemTimeElapsed) - processingDelay; // 往返延迟
            // Same example: ((1600 − 1000) + (1610 − 1210)) / 2 = 500, so the local clock is 500
            // ms behind the server; integer division truncates toward zero.
            long offset = (originTime - referenceTime + (receiveTime - responseSystemTime)) / 2;

            LogUtil.logDebug(TimeSync.TAG, StringDecryptor.decrypt(new byte[]{}, 255) + serverAddress.toString()
                    + StringDecoder.decode(new byte[]{}, 30) + roundTripDelay);
            LogUtil.logDebug(TimeSync.TAG, StringDecoder.decode(new byte[]{}, 122) + roundTripDelay
                    + StringDecryptor.decrypt(new byte[]{}, 212) + offset
                    + StringDecoder.decode(new byte[]{}, 230));
            clockOffset = offset;

            // networkTime is a snapshot taken at arrival; a later network time needs the elapsed
            // time since lastReceiveElapsed added to it.
            networkTime = responseSystemTime + clockOffset; // 网络真实时间
            lastReceiveElapsed = responseSystemTimeElapsed;
            return true;
        } catch (Exception e) {
            LogUtil.logDebug(TimeSync.TAG, StringDecoder.decode(new byte[]{}, 229) + ntpServer
                    + StringDecryptor.decrypt(new byte[]{}, 72) + e.getMessage());
        } finally {
            if (socket != null)
                socket.close();
        }
        return false;
    }

    /**
     * 校验NTP响应的合法性。
     */
    public static void validateResponse(byte leapIndicator, byte version, int stratum, long receiveTime) throws NtpException {
        // Leap indicator 3 marks an unsynchronized server, stratum must be 1 to 15, and a zero
        // transmit time means none was sent; each failure throws, which syncWithServer turns into
        // false.
        if (leapIndicator == 3) {
            throw new NtpException(StringDecryptor.decrypt(new byte[]{}, 72));
        }
        // These are the low three bits of byte 0 and only 4 or 5 pass; the request itself carried
        // 3 there.
        if (version != 4) {
            if (version != 5) {
                throw new NtpException(StringDecoder.decode(new byte[]{}, 209) + (int) version);
            }
        }
        if (stratum == 0 || stratum > 15) {
            throw new NtpException(StringDecoder.decode(new byte[]{}, 171) + stratum);
        }
        if (receiveTime == 0) {
            throw new NtpException(StringDecoder.decode(new byte[]{}, 220));
        }
    }

    // 从字节数组读取无符号32位整数（处理Java补码）
    public final long readUnsignedInt32(byte[] buffer, int offset) {
        // Masking with 0xFF stops negative bytes from sign-extending, and widening b0 to long
        // before the shift keeps values of 2^31 and above positive, e.g. FF FF FF FF gives
        // 4294967295.
        int b0 = buffer[offset] & 0xFF;
        int b1 = buffer[offset + 1] & 0xFF;
        int b2 = buffer[offset + 2] & 0xFF;
        int b3 = buffer[offset + 3] & 0xFF;
        return ((long) b0 << 24) + ((long) b1 << 16) + ((long) b2 << 8) + b3;
    }

    /**
     * 从NTP数据包（字节数组）中读取一个64位时间戳（NTP时间格式，32位秒 + 32位小数秒）。
     * NTP时间戳结构：前32位为秒（自1900年起），后32位为小数部分（单位为2^-32秒）。
     */
    public final long readTimestamp(byte[] buffer, int offset) {
        long seconds = readUnsignedInt32(buffer, offset);          // 秒部分
        long fraction = readUnsignedInt32(buffer, offset + 4);     // 小数部分

        // 转换为毫秒（NTP时间起始1900年，需减去EPOCH_OFFSET转换为1970年基准）
        if (seconds == 0 && fraction == 0) return 0;
        // Example: seconds 2208988801 with fraction 0x80000000 gives 1000 + 500 = 1500 ms, with
        // the fraction truncated to whole milliseconds.
        return ((seconds - 2208988800L) * 1000)                    // 秒转毫秒
                + (fraction * 1000 / 0x100000000L);               // 小数部分转毫秒（2^32 = 4294967296L）
    }

    /**
     * 将时间戳写入NTP数据包（64位格式）。
     */
    public final void writeTimestamp(byte[] buffer, int offset, long unixTimestamp) {
        if (unixTimestamp == 0) {
            // 时间为0时写入全0
            Arrays.fill(buffer, offset, offset + 8, (byte) 0);
            return;
        }

        long seconds = unixTimestamp / 1000;
        // Example: 1500 ms gives seconds 1 and fraction 500 × 2^32 / 1000 = 0x80000000, and the
        // epoch shift then makes seconds 2208988801.
        long fraction = ((unixTimestamp % 1000) * 0x100000000L) / 1000;

        // 转换为NTP时间基准（1900年起始）
        seconds += 2208988800L; // EPOCH_OFFSET = 70年

        // 写入秒（高32位）
        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        buffer[offset++] = (byte) (seconds >> 0);

        // 写入小数秒（低32位，最低字节为随机值）
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);
        // The lowest fraction byte becomes a value from 0 to 254 because the cast truncates, which
        // moves the timestamp by less than 2^-24 s.
        buffer[offset] = (byte) (Math.random() * 255.0); // 随机性
    }

    /**
     * 获取最新的本地与网络时间偏差（毫秒）。
     * 时间偏差 = 网络NTP时间 - 本地系统时间
     */

    public long getClockOffset() {
        return (clockOffset);
    }

    /**
     * 获取最近一次同步得到的网络NTP时间戳（毫秒）。
     * 若未调用 syncWithServer 或同步未成功，返回0。
     */
    public long getNetworkTime() {
        return (networkTime);
    }

    /**
     * 获取最近一次成功同步时的 SystemClock.elapsedRealtime 值。
     */
    public long getLastReceiveElapsed() {
        return lastReceiveElapsed;
    }

    /**
     * Only validateResponse throws this, and syncWithServer catches it together with network
     * errors.
     */
    public static class NtpException extends Exception {
        public NtpException(String message) {
            super(message);
        }
    }
}
