/*
 * Holds a reflected method and its arguments so the call can run later against whatever client
 * object is passed in.
 */
package com.vivo.unionsdk.sdk.task;

import com.vivo.unionsdk.client2.SdkClientManager;
import com.vivo.unionsdk.utils.LOG;

import java.lang.reflect.Method;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ReflectiveInvoker {

    private Method method;
    private Object[] args;

    public ReflectiveInvoker(Method method, Object[] args) {
        this.method = method;
        this.args = args;
    }

    public void invoke(Object client) {
        try {
            method.invoke(client, args);
            LOG.d(StringDecoder.decode(new byte[]{}, 31), StringDecryptor.decryptString(new byte[]{}, 162) + method.getName());
        } catch (Throwable e) {
            String error = StringDecoder.decode(new byte[]{}, 89) + method.getName();
            LOG.d(StringDecryptor.decryptString(new byte[]{}, 237), error);
            String methodName = method.getName();
            if (!StringDecryptor.decryptString(new byte[]{}, 188).equals(methodName)) {
                SdkClientManager.getInstance().getProxyClient().onCrash(e);
            }
        }
    }
}
