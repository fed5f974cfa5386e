/*
 * Mutable result holder that HttpClientManager fills after a call; fields keep their defaults
 * (status 500, empty message and body) when a request fails before they are set.
 */
package app.network.http;

import app.crypto.StringDecoder;

public class HttpResponse {
    /**
     * Set by postRaw alone among the shown callers; stays null after text calls.
     */
    public byte[] bodyBytes;
    public int statusCode = 500;
    public String message = "";
    public String body = "";
    public long timestamp = 0L;

    public void setBody(String str) {
        this.body = str;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public void setBodyBytes(byte[] bArr) {
        this.bodyBytes = bArr;
    }

    public String getMessage() {
        return this.message;
    }

    public void setStatusCode(int i) {
        this.statusCode = i;
    }

    public void setMessage(String str) {
        this.message = str;
    }

    public byte[] getBodyBytes() {
        return this.bodyBytes;
    }

    public String getBody() {
        return this.body;
    }

    @Override
    public String toString() {
        // Shows body, status, timestamp and message between decoded labels, but leaves out
        // bodyBytes.
        return StringDecoder.decode(new byte[0], 153) + this.body + "'" + StringDecoder.decode(new byte[0], 17) + this.statusCode + StringDecoder.decode(new byte[0], 10) + this.timestamp + StringDecoder.decode(new byte[0], 50) + this.message + "'}";
    }
}
