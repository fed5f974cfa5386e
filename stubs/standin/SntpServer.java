// Stand-in for the SNTP time server that app.util3.TimeSync syncs with: a minimal SNTP (RFC 4330) server on
// 127.0.0.1 that answers each request from its own clock, shifted by a given skew, echoing the client's
// transmit time as the originate time.
package standin;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public final class SntpServer implements Closeable {

    private static final long NTP_EPOCH_OFFSET_SECONDS = 2208988800L;

    private final DatagramSocket socket;
    private final long skewMillis;

    /** Listens on 127.0.0.1 at the given UDP port; its clock runs {@code skewMillis} ahead of this machine's. */
    public SntpServer(int port, long skewMillis) throws IOException {
        this.socket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
        this.skewMillis = skewMillis;
        Thread thread = new Thread(this::serve, "sntp-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve() {
        byte[] buffer = new byte[48];
        while (!socket.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                socket.receive(request);
                long receiveTime = System.currentTimeMillis() + skewMillis;
                if (request.getLength() < 48 || (buffer[0] & 0x7) != 3) {
                    continue; // not a client request
                }
                byte[] reply = new byte[48];
                reply[0] = (byte) ((4 << 3) | 4); // LI 0, version 4, mode 4 (server)
                reply[1] = 1; // stratum 1
                System.arraycopy(buffer, 40, reply, 24, 8); // originate = the client's transmit time
                writeTimestamp(reply, 32, receiveTime);
                writeTimestamp(reply, 40, System.currentTimeMillis() + skewMillis);
                socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
            } catch (SocketException closed) {
                return;
            } catch (IOException e) {
                // a failed answer drops only that request
            }
        }
    }

    private static void writeTimestamp(byte[] buffer, int offset, long millis) {
        long seconds = millis / 1000 + NTP_EPOCH_OFFSET_SECONDS;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            buffer[offset + i] = (byte) (seconds >> (24 - 8 * i));
            buffer[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }

    @Override
    public void close() {
        socket.close();
    }
}
