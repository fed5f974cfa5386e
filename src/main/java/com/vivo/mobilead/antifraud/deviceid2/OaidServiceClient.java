/*
 * Binds to a service named by a decoded action and component, waits for its binder, and makes one
 * raw Binder transaction that reads back a string. The ServiceConnection callback and getOaid
 * share a one-slot queue: the callback puts the binder in, and getOaid blocks on take until it
 * arrives. Because Android delivers that callback on the main thread, getOaid has to run on
 * another thread, or the take would wait forever.
 */
package com.vivo.mobilead.antifraud.deviceid2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;

import app.support.strings.crypto.codec.StringCipher;
import app.crypto.StringDecoder;

public final class OaidServiceClient extends OaidSource {

    private Context context;

    public OaidServiceClient(Context context) {
        this.context = context;
    }

    /**
     * Capacity 1 holds a single binder, so put blocks if a second connection arrives before the
     * first binder is taken.
     */
    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            try {
                binderQueue.put(service);
                return;
            } catch (Exception exception) {
                return;
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
        }
    };


    @Override
    public String getOaid() {
        Intent intent = new Intent();
        intent.setAction(StringCipher.decode(new byte[]{}, 113));
        intent.setComponent(new ComponentName(StringDecoder.decode(new byte[]{}, 95),
                StringDecoder.decode(new byte[]{}, 173)));
        boolean bound = this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
        String value = "";

        if (bound) {
            try {
                // Blocks until onServiceConnected hands over the binder
                IBinder binder = binderQueue.take();
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    // The request Parcel carries only the interface token, and the reply is read
                    // as an exception header followed by one string.
                    data.writeInterfaceToken(
                            StringDecoder.decode(new byte[]{}, 125));
                    binder.transact(3, data, reply, 0);
                    // readException rethrows a failure reported by the remote side, which the
                    // inner catch swallows, leaving value as "".
                    reply.readException();
                    value = reply.readString();
                    this.context.unbindService(this.connection);
                } catch (Throwable ignored) {

                } finally {
                    // Both Parcels go back to the pool whether or not the transaction succeeded.
                    data.recycle();
                    reply.recycle();
                }
            } catch (Exception exception) {
                // Reached when take is interrupted, and value is still the empty string here.
                return value;
            }
        }
        return value;
    }
}
