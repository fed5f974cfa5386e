/*
 * Holds the settings HttpClientManager reads when it builds its client: connect, read and write
 * timeouts in seconds, 60 each by default, plus an insertion-ordered header map.
 */
package app.network.http;

import java.util.LinkedHashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class HttpConfig {
    public int connectTimeout = 60;
    public Map<String, String> headers = new LinkedHashMap<>();
    public int readTimeout = 60;
    public int writeTimeout = 60;

    @Override
    public String toString() {
        // Joins decoded labels with each field value; the map prints through its own toString.
        return StringDecoder.decode(new byte[0], 146) + this.connectTimeout + StringDecryptor.decryptString(new byte[0], 8) + this.headers + StringDecryptor.decryptString(new byte[0], 163) + this.readTimeout + StringDecryptor.decryptString(new byte[0], 181) + this.writeTimeout + "}";
    }
}
