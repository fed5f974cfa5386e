/*
 * Sends one device-id request: it refreshes the shared IdRequest's body and app id from its
 * providers, creates an HttpRequest from that app id and the global options, and posts the body
 * through HttpClient with the request's callback. Any exception ends the run silently.
 */
package com.vivo.mobilead.antifraud.deviceid;

import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.net.HttpClient;
import com.vivo.mobilead.antifraud.net.HttpRequest;
import com.vivo.mobilead.antifraud.thread.TaskRunnable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class IdRequestTask extends TaskRunnable {
    private DeviceIdManager.IdRequest request;

    public IdRequestTask(DeviceIdManager.IdRequest req, boolean autoRetry, int maxRetries, boolean flag1, long delay, boolean flag2) {
        // The base task receives autoRetry and maxRetries, with its other settings fixed at false,
        // 0 and false.
        super(autoRetry, maxRetries, false, 0L, false);
        this.request = req;
    }

    @Override
    public final void run() {
        try {
            // The providers are called on every run, so a retried task sends values built at that
            // moment; a null provider leaves the previous value in place.
            if (DeviceIdManager.IdRequest.getTokenProvider(request) != null) {
                DeviceIdManager.IdRequest.setDeviceIdResult(
                    request, 
                    DeviceIdManager.IdRequest.getTokenProvider(request).getRequestParams()
                );
            }
            if (DeviceIdManager.IdRequest.getAppIdProvider(request) != null) {
                DeviceIdManager.IdRequest.setRequestToken(
                    request, 
                    DeviceIdManager.IdRequest.getAppIdProvider(request).getAppId()
                );
            }
            HttpRequest req = HttpRequest.create(
                DeviceIdManager.IdRequest.getRequestToken(request),
                VivoAntiFraud.option.getRequestOption(),
                VivoAntiFraud.option.getRequestExtra()
            );
            String decryptedCheck = StringDecoder.decode(new byte[]{}, 223);
            // A null body throws here, and the catch ends the run without invoking the callback.
            boolean containsCheck = DeviceIdManager.IdRequest.getDeviceIdResult(request).contains(decryptedCheck);
            new HttpClient()
                .setRequest(req)
                .send(
                    DeviceIdManager.IdRequest.getDeviceIdResult(request).getBytes(StringDecryptor.decryptString(new byte[]{}, 110)),
                    containsCheck,
                    null,
                    request.callback
                );
        } catch (Exception e) {
        }
    }
}
